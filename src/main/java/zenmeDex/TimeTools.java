/*
 * Turns time zone IDs into display labels and orders arrays of IDs by place name or by raw UTC
 * offset. getTimeZone builds each label from the zone's standard offset and the last part of its
 * ID. sortTimeZone sorts a list of indexes against a key array, then copies the IDs out in that
 * order.
 */
package zenmeDex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.TimeZone;

public class TimeTools {
    public static int sortNoun = 0;
    public static int sortName = 1;
    public static int sortTimeZone = 2;
    public static String[] getTimeZone(String ids[])
    {
        // A null or empty array falls back to all platform IDs; otherwise the caller's entries are
        // overwritten with labels.
        if ( ids == null || ids.length == 0 )
            ids = TimeZone.getAvailableIDs();

        for ( int i=0 ;i<ids.length;i++)
        {
            TimeZone d = TimeZone.getTimeZone(ids[i]) ;

            String region = ids[i].replaceAll(".*/","").replaceAll("_"," ");
            int hours = Math.abs(d.getRawOffset()) /3600000;
            // Absolute values keep the sign in the label only: 12600000 ms gives 3 hours and 210 %
            // 60 = 30 minutes. getRawOffset excludes daylight saving.
            int minutes = Math.abs(d.getRawOffset() / 60000) %60;
            ids[i] = String.format("(UTC %s %02d:%02d) %s",d.getRawOffset()>=0?"+":"-", hours,minutes, region);
        }
        return ids;
    }

    public static String[] sortTimeZone(String ids[], int sortType)
    {
        ArrayList<Integer> list = new ArrayList<Integer>();
        final String ss[] = new String[ids.length];
        // Any other sortType, sortNoun included, returns the input array unchanged.
        if ( sortType == sortName )
        {
            for ( int i=0 ;i<ids.length;i++)
            {
                list.add(i);
                ss[i] = ids[i].replaceAll(".*/","").replaceAll("_"," ");
            }
            // Collections.sort is stable, so IDs with equal keys keep their input order.
            Collections.sort(list, new Comparator<Integer>()
            {
                @Override
                public int compare(Integer lhs, Integer rhs)
                {
                    final String s1 = ss[lhs];
                    final String s2 = ss[rhs];
                    return s1.compareTo(s2);
                }
            });
            for ( int i=0 ;i<ids.length;i++)
            {
                // ss held the keys only for the sort, so it is reused to hold the result.
                ss[i] = ids[list.get(i)];
            }
            return ss;
        }
        else if ( sortType == sortTimeZone )
        {
            final int ints[] = new int[ids.length];
            for ( int i=0 ;i<ids.length;i++)
            {
                list.add(i);
                // Expects raw IDs; getTimeZone returns GMT for an unknown ID, so a formatted label
                // sorts at offset 0.
                TimeZone d = TimeZone.getTimeZone(ids[i]) ;
                 ints[i] = d.getRawOffset() ;
            }
            Collections.sort(list, new Comparator<Integer>()
            {
                @Override
                public int compare(Integer lhs, Integer rhs)
                {
                    return ints[lhs] < ints[rhs] ? -1 : (ints[lhs]>ints[rhs]) ? 1: 0 ;
                }
            });
            for ( int i=0 ;i<ids.length;i++)
            {
                ss[i] = ids[list.get(i)];
            }
            return ss;
        }
        return ids;
    }
}
