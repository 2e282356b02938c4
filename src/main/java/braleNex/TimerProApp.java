/*
 * Extends MyApp without changing its startup and adds three power-of-two constants that can be
 * combined as flags.
 */
package braleNex;

import xBasic.MyApp;

public class TimerProApp extends MyApp {
    public static final int o_ImEx  = 1;
    public static final int o_Timer = 2;
    public static final int o_Task  = 4;

    @Override
    public void onCreate()
    {

        super.onCreate();

    }


}
