/*
 * Keeps a user-defined calculator made of a title, a description, an optional image, its own
 * MathCalcData modes and ordered lists of input and output records, each list unique by variable
 * name. Records are added, moved, removed and found by name or by identity, and setVisOutputs
 * derives the visible subset of the outputs. The state is saved and loaded as XML when the file
 * extension is "xml", and otherwise as a binary stream whose field order must match between
 * writeToFile and loadFromFile. Record values are written using the current modes. Loading sets
 * the modes before it reads any record, because the word size from getBits is passed to each
 * record.
 */
package fenneRo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Xml;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

import xBasic.StrTools;

import syveLia.ImageTools;

import xIO.FileTools;
import xIO.XInputStream;
import xIO.XOutputStream;

public class MathCustomCalc {
	public static final String LOG = "MATHCUSTUMCALC";
	protected static final String prefCode = "CUSTOMCALC";
	
	private static String encoding = "UTF-8";
	/**
	 * Element and attribute names for the XML form, indexed by the tag* constants below;
	 * getTagIndex matches them ignoring case.
	 */
	public static String[] tags = {"Calc",			//0
								   "Title",			//1
							   	   "Description",	//2
							   	   "Modes",			//3
							   	   "Input",			//4
							   	   "Output",		//5
							   	   "Item"	,		//6
							   	   "Label",			//7
							   	   "Visible",		//8
							   	   "VarName",		//9
							   	   "Formula",		//10
							   	   "Dim",			//11
							   	   "DefUnit", 		//12
							   	   "DefPref",		//13
							   	   "Unit",			//14
							   	   "Pref",			//15
							   	   "Value",			//16
							   	   "Image"};		//17
	public static int tagCalc = 0,
					  tagTitle = 1,
					  tagDescription = 2,
					  tagModes = 3,
					  tagInput = 4,
					  tagOutput = 5,
					  tagItem = 6,
					  tagLabel = 7,
					  tagVis = 8,
					  tagVarName = 9,
					  tagFormula =10,
					  tagDim = 11,
					  tagDefaultUnit = 12,
			  		  tagDefaultPref = 13,
					  tagUnit = 14,
					  tagPref = 15,
					  tagValue = 16,
					  tagImage = 17;
	
	
	/**
	 * Values of the typ argument of add, delete, findVar and move: indInput selects inputs, and
	 * any other value selects outputs.
	 */
	public static int indInput = 0,
					  indOutput= 1,
					  indVisOutput= 2;
	public String title= "",
				  description= "";
	public Bitmap bmp= null;
	/**
	 * Saved and loaded only by the binary form; the XML form does not carry it.
	 */
	public double zoomRatio= 1;
	
	/**
	 * UC resolves unit names when loading; MS evaluates stored value text back into matrices.
	 */
	public UnitConv UC;
	public MathServer MS;
	public MathCalcData MD;
	
	/**
	 * visOutputs is filled only by setVisOutputs, so it must be rebuilt after outputs or their
	 * visible flags change.
	 */
	public ArrayList<MathCustomCalcRec> inputs, outputs, visOutputs;
	
	public MathCustomCalc(UnitConv UC, MathServer MS)
	{
		this.UC= UC;
		this.MS= MS;
		MD= new MathCalcData();
		inputs= new ArrayList<MathCustomCalcRec>();
		outputs= new ArrayList<MathCustomCalcRec>();
		visOutputs= new ArrayList<MathCustomCalcRec>();
	}
	
	/**
	 * Rejects a record whose varName already exists in the list and returns false; the name
	 * comparison is exact and case-sensitive.
	 */
	protected boolean add(ArrayList<MathCustomCalcRec> list, MathCustomCalcRec rec)
	{
		boolean b= false;
		int i= findVar(list, rec.varName);
		if (i<0)
		{
			list.add(rec);
			b= true;
		}
		return b;
	}
	
	public boolean add(MathCustomCalcRec rec, int typ)
	{
		return typ==indInput? add(inputs, rec) : add(outputs, rec);
	}
	
	public boolean addInput(MathCustomCalcRec rec)
	{
		return add(inputs, rec);
	}
	
	public boolean addOutput(MathCustomCalcRec rec)
	{
		return add(outputs, rec);
	}

	/**
	 * Dim and DefUnit are written only when a default unit exists, because units are later looked
	 * up by dimension plus name. The value is written as text in the current modes, and
	 * loadFromXMLFile evaluates it back.
	 */
	private void addItemToXML(XmlSerializer xmlSerializer, 
							  MathCustomCalcRec item)
						      throws IllegalArgumentException,
						      IllegalStateException, IOException 
	{
		if (item != null)
		{
			xmlSerializer.startTag("", tags[tagItem]);
			xmlSerializer.attribute("", tags[tagLabel], item.label);
			xmlSerializer.attribute("",tags[tagVis], StrTools.boolean2Str(item.visible));
			xmlSerializer.attribute("", tags[tagVarName], item.varName);
			if (item.defaultUnit != null) 
			{
				xmlSerializer.attribute("", tags[tagDim], item.defaultUnit.getDimName());
				xmlSerializer.attribute("", tags[tagDefaultUnit], item.defaultUnit.name);
			}
			if (item.unit != null) xmlSerializer.attribute("", tags[tagUnit], item.unit.name);
			xmlSerializer.attribute("", tags[tagFormula], item.formula);
			xmlSerializer.attribute("", tags[tagValue], 
					ComplexMatrix.toString(item.value, MD, -1));
			xmlSerializer.endTag("", tags[tagItem]);
		}
	}
	
	/**
	 * Builds a Calc element that carries the title, the description and the comma-joined modes as
	 * attributes, followed by Input, Output and Image children. Default modes are written as
	 * "0,10,0,0,0,3". On an IOException the method returns "".
	 */
	public String exportToString()
	{
		String s = "";
		try 
		{
			XmlSerializer xmlSerializer = Xml.newSerializer();
			// Turns on indentation so the XML is written over several lines.
			xmlSerializer.setFeature(
					"http://xmlpull.org/v1/doc/features.html#indent-output", true);
			StringWriter writer = new StringWriter();
			xmlSerializer.setOutput(writer);
			xmlSerializer.startDocument(encoding, true);

			xmlSerializer.startTag("", tags[tagCalc]);
			xmlSerializer.attribute("", tags[tagTitle], title);
			xmlSerializer.attribute("", tags[tagDescription], description);
			xmlSerializer.attribute("", tags[tagModes], StrTools.ints2Str(MD.mods, ','));
			
			xmlSerializer.startTag("", tags[tagInput]);
			for (int i = 0; i < inputs.size(); i++)
			{
				addItemToXML(xmlSerializer, inputs.get(i));
			}
			xmlSerializer.endTag("", tags[tagInput]);

			xmlSerializer.startTag("", tags[tagOutput]);
			for (int i = 0; i < outputs.size(); i++)
			{
				addItemToXML(xmlSerializer, outputs.get(i));
			}
			xmlSerializer.endTag("", tags[tagOutput]);

			xmlSerializer.startTag("", tags[tagImage]);
			xmlSerializer.text(ImageTools.bitmapToString(bmp));
			xmlSerializer.endTag("", tags[tagImage]);

			xmlSerializer.endTag("", tags[tagCalc]);

			xmlSerializer.endDocument();
			return writer.toString();
		} 
		catch (IOException e) {}
		return s;
	}

	/**
	 * Clears values in place and keeps the records themselves, their units and their formulas.
	 */
	public void reset()
	{
		for (int i = 0; i < inputs.size(); i++)
		{
			ComplexMatrix v = inputs.get(i).value;
			if (v != null) v.reset();
		}
		for (int i = 0; i < outputs.size(); i++)
		{
			ComplexMatrix v = outputs.get(i).value;
			if (v != null) v.reset();
		}
	}
	
	/**
	 * Removal uses ArrayList.remove(Object), so a record missing from the list changes nothing.
	 */
	public void delete(MathCustomCalcRec rec, int typ)
	{
		if (rec!=null)
		{
			if (typ==indInput) inputs.remove(rec);
			else outputs.remove(rec);
		}
	}
	
	/**
	 * The copy shares UC and MS with this calculator and gets its records through set.
	 */
	public MathCustomCalc duplicate()
	{
		MathCustomCalc cCalc= new MathCustomCalc(UC, MS);
		cCalc.set(this);
		return cCalc;
	}

	/**
	 * Returns the index of the first record whose name matches exactly, or -1 if none matches.
	 */
	public int findVar(ArrayList<MathCustomCalcRec> list, String name)
	{
		MathCustomCalcRec r;
		for (int i=0; i<list.size(); i++) 
		{
			r= list.get(i);
			if (r.varName.contentEquals(name)) return i;
		}
		return -1;
	}
	
	public int findVar(String name, int typ)
	{
		return typ==indInput? findVar(inputs, name):
							  findVar(outputs, name);
	}
	
	/**
	 * Matches by reference (==), not by content.
	 */
	public int findVar(ArrayList<MathCustomCalcRec> list, MathCustomCalcRec rec)
	{
		for (int i=0; i<list.size(); i++) if (list.get(i)==rec) return i;
		return -1;
	}
	
	public int findVar(MathCustomCalcRec rec, int typ)
	{
		return typ==indInput? findVar(inputs, rec):
							  findVar(outputs, rec);
	}
	
	/**
	 * In the binary branch the lists are cleared only once the file is found to exist, so a
	 * missing file leaves the current state intact. Any exception ends the load silently, possibly
	 * after part of the data has been read.
	 */
	public void loadFromFile(String fileName)
	{
		if (FileTools.getExtension(fileName).contentEquals("xml"))
		{
			loadFromXMLFile(fileName);
		}
		else
		{
			try
			{
				File file= new File(fileName);
				if (file.exists())
				{
					inputs.clear();
					outputs.clear();
					
					InputStream stream= new FileInputStream(fileName);
					XInputStream xStream= new XInputStream(stream);
					
					// Reads exactly as many ints as mods holds, then rebuilds the format before
					// any value is read.
					MD.mods= xStream.readInts(MD.mods.length);
					MD.setMode(-1, -1);
					title= xStream.readString();
					description= xStream.readString();

					// The word size comes from the modes just loaded and must match the one used
					// when the records were written.
					int inputCount= xStream.readInt(),
						outputCount= xStream.readInt(),
						bits= MathCalcData.getBits(MD);
					
					for (int i=0;i<inputCount;i++) inputs.add(MathCustomCalcRec.loadFromStream(xStream, UC, bits));
					for (int i=0;i<outputCount;i++) outputs.add(MathCustomCalcRec.loadFromStream(xStream, UC, bits));
					zoomRatio= xStream.readDouble();
					// The image, when present, follows the flag as PNG bytes on the underlying
					// stream, matching what writeToFile writes.
					if (xStream.readBoolean()) bmp= BitmapFactory.decodeStream(stream);
					else bmp= null;
					stream.close();
				}
			}
			catch(Exception e) {}
		}
	}

	/**
	 * Reads the file in one pass over pull events, carrying state between events. isCalc marks
	 * being inside Calc, list points at the open Input or Output list and rec is the item being
	 * built. The unit names are collected until the item closes, because both units are resolved
	 * from the dimension plus a name.
	 */
	public void loadFromXMLFile(String fileName)
	{
		inputs.clear();
		outputs.clear();
		try (BufferedReader br = new BufferedReader(new FileReader(fileName)))
		{
			XmlPullParserFactory pullParserFactory= XmlPullParserFactory.newInstance();
			pullParserFactory.setNamespaceAware(true);
			XmlPullParser parser= pullParserFactory.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(br);

			String text= null,
				   dimName= "",
				   dUnitName= "",
				   unitName= "";
			boolean isCalc= false;
			MathCustomCalcRec rec= null;
			ArrayList<MathCustomCalcRec> list= null;
			
			int eventType= parser.getEventType();
			while (eventType!= XmlPullParser.END_DOCUMENT)
			{
				String tag;
				switch (eventType)
				{
				case XmlPullParser.START_TAG:
						tag= parser.getName();
						int ind= getTagIndex(tag),
							c;
						if (ind== tagCalc) isCalc= true;
						if (isCalc)
						{
							if (ind==tagInput) list= inputs;
							else
							if (ind==tagOutput) list= outputs;
							else
							if (ind==tagItem) rec= new MathCustomCalcRec();
							c= parser.getAttributeCount();
							for (int i=0; i<c; i++)
							{
								// Attributes of any element inside Calc land here, including the
								// title, description and modes on Calc itself.
								ind= getTagIndex(parser.getAttributeName(i));
								text= parser.getAttributeValue(i);
								if (ind==tagTitle) title= text;
								else
								if (ind==tagDescription) description= text;
								else
								if (ind==tagModes)
								{
									int[] mods= StrTools.str2Ints(text, ',');
									// Copies only as many ints as both arrays hold, so a shorter
									// string leaves the remaining slots unchanged: "1,4" gives
									// fixed format with 4 decimals.
									for (int j= 0;j<Math.min(mods.length, MD.mods.length); j++) MD.mods[j]= mods[j];
									MD.setMode(-1, -1);
								}
								else
								if (rec!=null)
								{
									if (ind==tagLabel) rec.label= text;
									else
									if (ind==tagVis) rec.visible= StrTools.str2Boolean(text);
									else
									if (ind==tagVarName) rec.varName= text;
									else
									if (ind==tagFormula) rec.formula= text;
									else
									if (ind==tagDim) dimName= text;
									else
									if (ind==tagDefaultUnit) dUnitName= text;
									else
									if (ind==tagDefaultPref) rec.defaultUnitPrefix=Integer.parseInt(text);
									else
									if (ind==tagUnit) unitName= text;
									else
									if (ind==tagPref) rec.unitPrefix=Integer.parseInt(text);
									else
									if (ind==tagValue)
									{
										// The text is evaluated as an expression in the current
										// modes, so the Modes attribute on Calc, which comes
										// before any item, takes effect first. Without MS only a
										// plain double is accepted.
										if (MS!=null) rec.value= MS.Calculate(MD, -1, text);
										else rec.value= new ComplexMatrix(Double.parseDouble(text));
									}
									
								}
							}
						}
						break;
				case XmlPullParser.END_TAG:
						tag= parser.getName();
						ind= getTagIndex(tag);
						if (ind==tagCalc) isCalc= false;
						if (isCalc)
						{
							if (ind==tagInput) list= null;
							else
							if (ind==tagOutput) list= null;
							else
							if (ind==tagItem) 
							{
								// An item outside any Input or Output element is dropped.
								if (list!=null)
								{
									rec.defaultUnit= UC.findUnit(dimName, dUnitName);
									rec.unit= UC.findUnit(dimName, unitName);
									list.add(rec);
								}
								rec= null;
								dimName= "";
								dUnitName= "";
								unitName= "";
							}
							else
							if (ind==tagImage)
							{
								// text holds the most recent TEXT event, which for Image is the
								// encoded bitmap.
								bmp= ImageTools.stringToBitmap(text);
							}
						}
						break;
				case XmlPullParser.TEXT:
						// Text is captured only inside Calc.
						if (isCalc) text = parser.getText();
						break;
				}
				eventType= parser.next();
			}
		}
		catch (XmlPullParserException | IOException e) {}
	}
	
	/**
	 * Removes the record and reinserts it one place earlier or later. Callers must not move the
	 * first record up or the last one down, since the insert index would then be out of range.
	 */
	public void move(MathCustomCalcRec rec, int typ, boolean up)
	{
		if (rec!=null)
		{
			ArrayList<MathCustomCalcRec> list;
			if (typ==indInput) list= inputs; 
			else list= outputs;
			int i= list.indexOf(rec);
			list.remove(rec);
			if (up) list.add(i-1, rec);
			else list.add(i+1, rec);
		}
	}
	
	/**
	 * Unknown names give -1, which matches no tag* constant, so those names are ignored.
	 */
	private static int getTagIndex(String tag)
	{
		for (int i = 0; i < tags.length; i++)
		{
			if (tag.equalsIgnoreCase(tags[i])) return i;
		}
		return -1;
	}

	/**
	 * Copies modes element by element and rebuilds the format. It then duplicates each record with
	 * the new word size; add drops any record whose name repeats.
	 */
	public void set(MathCustomCalc cCalc)
	{
		if (cCalc!=null)
		{
			title= cCalc.title;
			description= cCalc.description;
			if (cCalc.bmp!=null) bmp= Bitmap.createBitmap(cCalc.bmp);
			else bmp= null;
			for (int i=0; i<MD.mods.length; i++) MD.mods[i]= cCalc.MD.mods[i];
			MD.setMode(-1, -1);
			inputs.clear();
			outputs.clear();
			int bits = MathCalcData.getBits(MD);
			for (int i=0; i<cCalc.inputs.size(); i++) add(cCalc.inputs.get(i).duplicate(bits), indInput);
			for (int i=0; i<cCalc.outputs.size(); i++) add(cCalc.outputs.get(i).duplicate(bits), indOutput);
		}
	}
	
	public void setVisOutputs()
	{
		MathCustomCalcRec r;
		visOutputs.clear();
		for (int i=0; i<outputs.size(); i++)
		{
			r= outputs.get(i);
			if (r!=null && r.visible) visOutputs.add(r);
		}
	}
	
	
	/**
	 * Deletes any existing file and creates its parent folders first. Writes the modes, title,
	 * description, input count, output count, input records, output records, zoom, image flag and
	 * PNG bytes, in the order loadFromFile reads them.
	 */
	public void writeToFile(String fileName)
	{
		if (FileTools.getExtension(fileName).contentEquals("xml"))
		{
			writeToXMLFile(fileName);
		}
		else
		{
			try
			{
				File file= new File(fileName);
				if (file.exists()) file.delete();
				FileTools.makePath(file.getParent());

				OutputStream stream= new FileOutputStream(fileName);
				XOutputStream xStream= new XOutputStream(stream);

				xStream.write(MD.mods);
				
				xStream.write(title);
				xStream.write(description);
				
				xStream.write(inputs.size());
				xStream.write(outputs.size());

				int bits= MathCalcData.getBits(MD);
				for (int i=0;i<inputs.size();i++) MathCustomCalcRec.writeToStream(xStream, inputs.get(i), bits);
				for (int i=0;i<outputs.size();i++) MathCustomCalcRec.writeToStream(xStream, outputs.get(i), bits);
				
				xStream.write(zoomRatio);
				xStream.write(bmp!=null);
				if (bmp!=null) bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
				stream.flush();
				stream.close();
			}
			catch (IOException e){}
		}
	}

	/**
	 * A write failure is ignored, and no file or a partial file may remain.
	 */
	public void writeToXMLFile(String fileName)
	{
		try
		{
			FileTools.writeStringToFile(fileName, exportToString());
		}
		catch (IOException e){}
	}
	
}
