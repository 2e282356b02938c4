package xIO;

/**
 * One row of a file list: name, data (size or item count), date, full path and the name of the
 * drawable shown for it. Sorted by name.
 */
public class FileItem implements Comparable<FileItem>
{
	private String name;
	private String data;
	private String date;
	private String path;
	private String image;

	public FileItem(String name, String data, String date, String path, String image)
	{
		this.name = name;
		this.data = data;
		this.date = date;
		this.path = path;
		this.image = image;
	}

	public String getName() { return name; }

	public String getData() { return data; }

	public String getDate() { return date; }

	public String getPath() { return path; }

	public String getImage() { return image; }

	@Override
	public int compareTo(FileItem o)
	{
		return name.compareToIgnoreCase(o.getName());
	}
}
