/*
 * Holds button labels, colors and command strings as tables indexed first by mode and then by
 * button index. Constructors taking one-dimensional arrays wrap each one as a single mode 0, which
 * is the mode the one-argument getters read. Each getter falls back to mode 0 for an out-of-range
 * mode. It returns an empty string or 0 when its table is absent or the index is out of range.
 */
package xDialog;

public class BtnCmd {

	protected String[][] labels=null;
	protected int[][]   colors=null;
	protected String[][] cmds=null;
	public    int code=0;

	public BtnCmd(int code, String[] labels) {
		this.code=code;
		this.labels= new String[][]{labels};
	}

	public BtnCmd(int code, String[] labels, int[] colors) {
		this.code=code;
		this.labels= new String[][]{labels};
		this.colors= new int[][]{colors};
	}

	public BtnCmd(int code, String[] labels, int[] colors, String[] cmds) {
		this.code=code;
		this.labels= new String[][]{labels};
		this.colors= new int[][]{colors};
		this.cmds=   new String[][]{cmds};
	}

	public BtnCmd(int code, String[] labels, String[] cmds) {
		this.code=code;
		this.labels=new String[][]{labels};
		this.cmds=  new String[][]{cmds};
	}

	public BtnCmd(int code, String[][] labels) {
		this.code=code;
		this.labels=labels;
	}

	public BtnCmd(int code, String[][] labels, int[][] colors) {
		this.code=code;
		this.labels=labels;
		this.colors=colors;
	}

	public BtnCmd(int code, String[][] labels, int[][] colors, String[][] cmds) {
		this.code=code;
		this.labels=labels;
		this.colors=colors;
		this.cmds=cmds;
	}

	public BtnCmd(int code, String[][] labels, String[][] cmds) {
		this.code=code;
		this.labels=labels;
		this.cmds=cmds;
	}

	public String getCmd(int i) {return getCmd(0,i);}

	public String getCmd(int mode, int i) {
		String s="";
		if ((cmds != null)) {
			// With a zero-length table, mode becomes 0, but the next test still fails because 0 is
			// not below the length, so the default is returned.
			if((mode<0)||(mode>=cmds.length))mode=0;
			if((mode<cmds.length)&&(i>=0)&&(i<cmds[mode].length))
				s=cmds[mode][i];
		}
		return s;
	}

	public int getColor(int i) {return getColor(0,i);}

	public int getColor(int mode, int i) {
		int c=0;
		if (colors != null) {
			if((mode<0)||(mode>=colors.length))mode=0;
			if((mode<colors.length)&&(i>=0)&&(i<colors[mode].length))
				c=colors[mode][i];
		}
		return c;
	}

	public String getLabel(int i) {return getLabel(0,i);}

	/**
	 * Example: with labels {{"A","B"},{"C","D"}}, mode 5 is out of range and becomes 0, so index 1
	 * gives "B" and index 2 gives "".
	 */
	public String getLabel(int mode, int i) {
		String s;

		if (labels == null) s="";
		else {
			s="";
			if((mode<0)||(mode>=labels.length))mode=0;
			if((mode<labels.length)&&(i>=0)&&(i<labels[mode].length))
				s=labels[mode][i];
		}
		return s;
	}

}
