/*
 * Defines shared constants: two int markers of opposite sign, plus string keys for mode, code,
 * start time, command, action, message text, message arguments and sender.
 */
package xBasic;

public class BMsg {
	public static final int cStart = 1;
	public static final int cFinish = -1;
	public static final String MODE = "MODE";
	public static final String CODE = "CODE";
	public static final String STARTTIME = "StartTime";
	public static final String COMMAND = "COMMAND";
	public static final String ACTION = "ACTION";
	// messages
	public static final String MSG = "ComfyApplicationMsg";
	/**
	 * The argument keys are numbered 0 to 2.
	 */
	public static final String MSGARG0 = "MessageArg0";
	public static final String MSGARG1 = "MessageArg1";
	public static final String MSGARG2 = "MessageArg2";
	public static final String MSGCODE = "MessageCode";
	public static final String SENDER = "Sender";
}
