package xBasic;

public class MorseCode {
    /*
     * public method: break a string into time spans, to alternately set output (on) or
     * not set output (off), starting with on.
     * Alphabet: A, a, ..., Z, z, 0, ..., 9, and comma ',', question mark '?', equal sign '='
     */
    static final long
            DOT=100, DSH=3*DOT, GAP=-DOT, SGP=3*GAP, LGP=7*GAP;
    private static final long
            CODES[][]={{DOT,GAP,DSH}, {DSH,GAP,DOT,GAP,DOT,GAP,DOT}, // a, b
            {DSH,GAP,DOT,GAP,DSH,GAP,DOT}, {DSH,GAP,DOT,GAP,DOT}, // c, d
            {DOT}, {DOT,GAP,DOT,GAP,DSH,GAP,DOT}, // e, f
            {DSH,GAP,DSH,GAP,DOT}, {DOT,GAP,DOT,GAP,DOT,GAP,DOT}, // g, h
            {DOT,GAP,DOT}, {DOT,GAP,DSH,GAP,DSH,GAP,DSH}, // i, j
            {DSH,GAP,DOT,GAP,DSH}, {DOT,GAP,DSH,GAP,DOT,GAP,DOT}, // k, l
            {DSH,GAP,DSH}, {DSH,GAP,DOT},  // m, n
            {DSH,GAP,DSH,GAP,DSH}, {DOT,GAP,DSH,GAP,DSH,GAP,DOT}, // o, p
            {DSH,GAP,DSH,GAP,DOT,GAP,DSH}, {DOT,GAP,DSH,GAP,DOT}, // q, r
            {DOT,GAP,DOT,GAP,DOT}, {DSH}, // s, t
            {DOT,GAP,DOT,GAP,DSH}, {DOT,GAP,DOT,GAP,DOT,GAP,DSH}, // u, v
            {DOT,GAP,DSH,GAP,DSH}, {DSH,GAP,DOT,GAP,DOT,GAP,DSH}, // w, x
            {DSH,GAP,DOT,GAP,DSH,GAP,DSH}, {DSH,GAP,DSH,GAP,DOT,GAP,DOT}, // y, z
            {DSH,GAP,DSH,GAP,DSH,GAP,DSH,GAP,DSH}, // 0
            {DOT,GAP,DSH,GAP,DSH,GAP,DSH,GAP,DSH}, // 1
            {DOT,GAP,DOT,GAP,DSH,GAP,DSH,GAP,DSH}, // 2
            {DOT,GAP,DOT,GAP,DOT,GAP,DSH,GAP,DSH}, // 3
            {DOT,GAP,DOT,GAP,DOT,GAP,DOT,GAP,DSH}, // 4
            {DOT,GAP,DOT,GAP,DOT,GAP,DOT,GAP,DOT}, // 5
            {DSH,GAP,DOT,GAP,DOT,GAP,DOT,GAP,DOT}, // 6
            {DSH,GAP,DSH,GAP,DOT,GAP,DOT,GAP,DOT}, // 7
            {DSH,GAP,DSH,GAP,DSH,GAP,DOT,GAP,DOT}, // 8
            {DSH,GAP,DSH,GAP,DSH,GAP,DSH,GAP,DOT}, // 9
            {DSH,GAP,DSH,GAP,DOT,GAP,DOT,GAP,DSH,GAP,DSH}, // , (comma)
            {DOT,GAP,DOT,GAP,DSH,GAP,DSH,GAP,DOT,GAP,DOT}, // ? (question mark)
            {DSH,GAP,DOT,GAP,DOT,GAP,DOT,GAP,DSH}, // = (equal)
            {GAP} // any other character
            };

    static long[] morse(char ch)
    { // return the morse sequence corresponds to a character
        int index;
        if ((ch>='A') && (ch<='Z'))
            index = ch-'A';
        else if ((ch>='a') && (ch<='z')) // lower case
            index = ch-'a';
        else if ((ch>='0') && (ch<='9')) // digits
            index = 26 + (ch-'0');
        else if (ch==',') // comma
            index = 26+10;
        else if (ch=='?') // question mark
            index = 26+10+1;
        else if (ch=='=') // equals sign
            index = 26+10+2;
        else // any other character maps to a gap
            index = 26+10+3;
        return CODES[index];
    }

    public static long[] morse(String s)
    { // return a list of time spans corresponding to the morse sequence
        // of a string
        long morseCod[];
        int m, n;
        boolean justGap=true;
        {// need to calculate the length of the morse sequence
            m = 0; // m will be the length of result sequence
            for (int i=0; i<s.length(); i++) {
                char ch = s.charAt(i);
                if (Character.isWhitespace(ch)) {
                    if (!justGap) {
                        m++;
                        justGap = true; // mark that a gap was counted
                    }
                }
                else {
                    if (!justGap) // don't add gap if separated by a space.
                        m++;
                    justGap=false;
                    morseCod = morse(ch); // convert individual morse character
                    m += morseCod.length;
                }
            }
        }
        long[] result = new long[m+1]; // one extra leading entry
        n=1; justGap=true;
        result[0] = 0;
        for (int i=0; i<s.length(); i++) {
            final char ch = s.charAt(i);
            if (Character.isWhitespace(ch)) { // add long gap instead
                if (!justGap) {
                    result[n] = LGP;  // set length and increase n
                    n++;
                    justGap = true; // mark that something added
                }
            }
            else {
                if (!justGap) { // don't add gap if separated by a space.
                    result[n] = SGP;  // set length and increase n
                    n++;
                }
                justGap=false;
                morseCod = morse(ch); // convert individual morse character
                System.arraycopy(morseCod,0,result,n,morseCod.length);
                n += morseCod.length;
            }
        }
        return result;
    }

    static long totalLength(long[] t)
    { // calculate the total length of time of a time span array
        long total=0;
        for (int i=0; i<t.length; i++)
            total += Math.abs(t[i]);
        return total;
    }
}
