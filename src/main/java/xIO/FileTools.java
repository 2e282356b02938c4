/*
 * Static helpers for files and path strings: joining and reshaping paths through java.io.File name
 * parsing, copying streams, files and asset trees, deleting files or whole folders, listing a
 * directory, reading and writing whole text files, and resolving a media store Uri to a path.
 * copyAssets recurses through addFolderToPath and ends in copyFile(InputStream, OutputStream),
 * which closes both streams after copying. Most methods report failure only through a boolean, an
 * empty result or a swallowed exception.
 */
package xIO;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class FileTools
{

	/**
	 * Adds a single '/' only when one is missing: ("/sdcard", "pics") and ("/sdcard/", "pics")
	 * both give "/sdcard/pics". With FixPath, an empty base becomes the external storage root
	 * first. An empty folder returns the path unchanged.
	 */
	public static String addFolderToPath(String aPath, String aFolder, boolean FixPath) 
	{
		String path = aPath;
		
		if(FixPath)
		{
			if(path.isEmpty()) 
			path = getDefautPath();
		}
				
		if( !aFolder.isEmpty() )
		{
			//append folder
			if(path.isEmpty())
			{
				path = aFolder;
			}
			else
			{				
				if(path.charAt(path.length()-1)!='/')
				{
					path += '/';
				}					
				
				path += aFolder;
			}
		}
		
		return path;
	}

	/**
	 * ("dir/a.txt", "png") and ("dir/a.txt", ".png") both give "dir/a.png". An empty extension
	 * returns the name untouched rather than stripping it.
	 */
	public static String changeExtension(String aFile, String aNewExtention)
	{
		String fName = aFile;		
		if( !aNewExtention.isEmpty() )
		{
			String s = aNewExtention;		
			
			if(aNewExtention.charAt(0)!='.')
			{
				s = '.' + s;
			}
			fName = removeExtension(fName) +  s;
		}
		
		return fName;
	}

	/**
	 * Listing a file asset returns an empty array, and that is how files are told apart from
	 * folders (an empty asset folder therefore looks like a file). Any IOException ends the whole
	 * copy without notice, leaving whatever was already written.
	 */
	static public void copyAssets(Context aContext, String Directory, String pDestinationDirectory)
	{
		String[] files = null;
		
		AssetManager assetManager = aContext.getAssets();
		try 
		{
			files = assetManager.list(Directory);
		} catch (IOException e) { }

		try
		{
			if(files!=null)
			{
				makePath(pDestinationDirectory);
		
				for(int i=0; i<files.length; i++) 
				{
					String subDir = addFolderToPath(Directory,files[i],false);
					
					String[] subFiles = assetManager.list(subDir);
	
					if(subFiles.length==0)
					{
						File f = new File(pDestinationDirectory , files[i]);
						copyFile(assetManager.open(subDir), new FileOutputStream( f.toString()));
					}
					else
						copyAssets(aContext,subDir,addFolderToPath(pDestinationDirectory,files[i],false));
				}
			}
		} 
		catch(IOException e){}
		
	}

	/**
	 * Copies in 1 KB chunks until read reports end of stream, then closes both streams. If either
	 * stream is null, nothing is read or closed, and an exception thrown mid-copy leaves both
	 * open.
	 */
	public static void copyFile(InputStream in, OutputStream out) throws IOException
	{
		if((in !=null)&&(out !=null))
		{
			byte[] buf = new byte[1024];
			int len;
			while((len=in.read(buf))>0)
			{
				out.write(buf,0,len);
			}
	
			out.close();
			in.close();
		}
	}

	public static void copyFile(File sourceLocation , File targetLocation) throws IOException 
	{
		InputStream in = new FileInputStream(sourceLocation);
		OutputStream out = new FileOutputStream(targetLocation);

		copyFile(in, out);
	}

	/**
	 * Mirrors the tree depth-first. mkdir creates only one level, so the target's parent must
	 * already exist.
	 */
	public static void copyFolder(File sourceLocation , File targetLocation) throws IOException 
	{
		if (sourceLocation.isDirectory()) 
		{
			if (!targetLocation.exists()) 
			{
				targetLocation.mkdir();
			}

			String[] children = sourceLocation.list();
			for (int i=0; i<sourceLocation.listFiles().length; i++) 
			{
				copyFolder(new File(sourceLocation, children[i]),
				new File(targetLocation, children[i]));
			}
		} 
		else 
		{
			copyFile(sourceLocation, targetLocation);
	}
	}

	/**
	 * Removes only the direct children and then the entry itself, stopping at the first failure. A
	 * non-empty child folder cannot be deleted, so it makes this return false with earlier
	 * children already gone.
	 */
	public static boolean deleteFile(File file) 
	{
		File[] files = file.listFiles();
		if (files != null)
		{
			for (File f : files) 
			{
				if (!f.delete())
					return false;
			}
		}
		return file.delete();
	}

	public static boolean deleteFileFolder(File file)
	{	
		if(file == null) 
		return false;
		
		if(file.isDirectory())
		{
			return deleteFolder(file);
		}
		else
		{
			return deleteFile(file);
		}						
	}

	/**
	 * Recurses depth-first and returns false as soon as any child cannot be removed. The result of
	 * removing dir itself is not checked.
	 */
	public static boolean deleteFolder(File dir) 
	{
		if (dir.isDirectory()) 
		{
			String[] children = dir.list();
			for (int i=0; i<children.length; i++) 
			{
				File temp = new File(dir,children[i]);
				if(temp.isDirectory()) 
				{
					boolean success = deleteFolder(temp);
					if(!success)
					{
					return false;
				}
			}
				else 
				{
					boolean success = temp.delete();

					if (!success)
				{
					return false;
				}
			}
		}
		}

		// The directory is now empty so delete it
		dir.delete();
		return true;
	}

	public static String getDefautPath()
	{
		return Environment.getExternalStorageDirectory().toString();
	}

	@SuppressLint("SimpleDateFormat")
	public static String getDefautFileName()
	{
		// Local time as year, month and day digits, then an underscore, then hour, minute and
		// second digits. Names in this format sort chronologically as plain text.
		return new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
	}

	/*
	 * Get the extension of a file.
	 */
	public static String getExtension(String aPath)
	{
		String ext = "";

		File f = new File(aPath);

		if (f.isDirectory() == false)
		{
			String path = f.getName();
			int pos = path.lastIndexOf('.');

			if (pos <= 0)
			{
				ext = "";
			}
			else
			{
				ext = path.substring(pos + 1, path.length());
			}
		}

		return ext;
	}

	/**
	 * Fills the two lists with names only, each sorted. The filter receives a null directory, so
	 * it must judge by name alone. A missing or unreadable directory makes listFiles return null,
	 * which the catch turns into two empty lists.
	 */
	public static void fetchFileList(String Directory, FilenameFilter aFilter,
														  ArrayList<String> aOutDirectory, ArrayList<String> aOutFilename)
	{
		aOutDirectory.clear();
		aOutFilename.clear();

		// Get list
		File f = new File(Directory);
		File[] file = f.listFiles();

		try
		{
			for (File ff : file)
			{
				if (ff.isDirectory())
				{
					if (aOutDirectory != null)
					{
						aOutDirectory.add(ff.getName());
					}
				}
				else
				{
					if (aOutFilename != null)
					{
						boolean accepted = true;
						if (aFilter != null)
						{
							accepted = aFilter.accept(null, ff.getName());
						}
						if (accepted == true)
						{
							aOutFilename.add(ff.getName());
						}
					}
				}
			}
		}
		catch (Exception e)
		{}

		if (aOutDirectory != null)
		{
			Collections.sort(aOutDirectory);
		}

		if (aOutFilename != null)
		{
			Collections.sort(aOutFilename);
		}
	}

	/**
	 * Reads the file path from the media store DATA column. Returns null for a null Uri or when
	 * the query returns no cursor, no row or no such column.
	 */
	public static String getPath(Context aContext, Uri aUri)
	{
		// Queries only the media store DATA column and returns the first row's value.
		String filePath = null;

		if(aUri!=null)
		{
			String[] filePathColumn = {MediaStore.Images.Media.DATA};

			Cursor cursor = aContext.getContentResolver().query(aUri, filePathColumn, null, null, null);

			if(cursor!=null)
			{
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				if(cursor.moveToFirst() && columnIndex>=0)
					filePath = cursor.getString(columnIndex); 

				cursor.close();
			}
		}

		return filePath;
	}

	/**
	 * Returns everything before the last separator, or null for a bare name such as "a.txt".
	 */
	public static String getPath(String fileName)
	{
		File f = new File(fileName);
		return f.getParent();
	}

	/**
	 * mkdirs also creates missing parents; a failure to create is not reported.
	 */
	public static void makePath(String aPath)
	{
		File f = new File(aPath);

		// create dir if needed
		if (f.exists() == false)
		{
			f.mkdirs();
		}
	}

	/**
	 * Each line is given '\n', so CRLF endings become LF and a last line without a newline gains
	 * one. Reads use the platform default charset.
	 */
	public static String readStringFromFile(String fileName) throws IOException
	{
		StringBuilder str = new StringBuilder();

		BufferedReader in = new BufferedReader(new FileReader(fileName));

		String line;

		while ((line = in.readLine()) != null)
		{
			str.append(line);
			str.append('\n');
		}

		in.close();

		return str.toString();
	}

	/**
	 * Strips only the last extension of the final name: "dir/a.b.c" gives "dir/a.b". ".profile"
	 * and existing directories are returned as given.
	 */
	public static String removeExtension(String aFile)
	{
		File f = new File(aFile);
		if (f.isDirectory() == false)
		{
			String path = f.getName();
			int pos = path.lastIndexOf('.');

			if (pos > 0)
			{
				path = path.substring(0, pos);
				File newFile = new File(f.getParent(), path);
				aFile = newFile.getPath();
			}
		}

		return aFile;
	}

	public static String removePath(String aPath)
	{
		File f = new File(aPath);
		return f.getName();
	}

	public static boolean rename(String aOldFileName, String aNewFileName)
	{
		File file = new File(aOldFileName);
		File file2 = new File(aNewFileName);

		return file.renameTo(file2);
	}

	/**
	 * Replaces any existing file content using the platform default charset. writeStringToFile
	 * does the same for a String.
	 */
	public static void writeStringBufferToFile(String fileName, StringBuffer pData) throws IOException
	{
		BufferedWriter out = new BufferedWriter(new FileWriter(fileName));

		out.write(pData.toString());

		out.flush();
		out.close();
	}

	public static void writeStringToFile(String fileName, String str) throws IOException
	{
		BufferedWriter out = new BufferedWriter(new FileWriter(fileName));

		out.write(str);

		out.flush();
		out.close();
	}

}
