package xService;

/**
 * Camera setting layout shared by DMAction, DCameraSetting, ATCamera and SCamera:
 * 0 camera id, 1 size index, 2 width, 3 height, 4 zoom, 5 flash index, 12 angle index.
 * defaultSettingStr keeps the matching labels (0 camera, 5 flash mode name).
 */
public class BCamera {
	public static long[] defaultSetting = new long[13];
	public static String[] defaultSettingStr = {"", "", "", "", "", "", "", "", "", "", "", "", ""};

	public static final String[] TypeStr = {"Picture", "Video"};
	public static final String[] AnglesStr = {"0", "90", "180", "270"};
}
