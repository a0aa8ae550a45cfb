/*
 * Builds one epic from the levels definition asset by keeping lines prefixed "EP" plus the
 * two-digit epic id. A "GR#" line fills the layout graph: positions and, at the same index, child
 * index lists. "LVL#" lines become direct Levels, and each distinct package id gets one Pack built
 * from the same filtered lines. update then sets complete to the AND of all pack and level flags.
 * The constructor runs both in that order.
 */
package com.elranor.games.mixnconnect.game;

import com.elranor.engine.app.STApplication;
import com.elranor.engine.core.STVector2;
import com.elranor.engine.utils.STLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Epic {
	public List<Pack> packs=null;
	public List<Level> levels=null;
	public int epicId=0;
	public boolean complete=false;
	
	public List<STVector2> positions=new ArrayList<STVector2>();
	public List<List<Integer>> children=new ArrayList<List<Integer>>();
	
	public Epic(int epicId)
	{
		packs=new ArrayList<Pack>();
		levels=new ArrayList<Level>();
		this.epicId=epicId;
		loadFromDef();
		update();
	}
	public void update()
	{
		// With no packs and no levels the epic counts as complete.
		complete=true;
		for (Pack p:packs)
			complete=complete && (complete && p.complete);
		for (Level l:levels)
			complete=complete && l.complete;
	}
	
	public void loadFromDef()
	{
		List<String> states=new ArrayList<String>();
		try {
			// The file name depends on Game.defVersion. An IOException is logged, and parsing
			// stops with whatever lists were filled so far.
			InputStream resource=STApplication.context.getAssets().open("GameResources/levels"+Game.defVersion+".txt");
			BufferedReader reader = new BufferedReader(new InputStreamReader(resource));
			String line;
			while (null != (line = reader.readLine())) {
				if(line.trim().startsWith("//"))
					continue;
				if(line.trim().length()>0)
				{
					// The prefix test is on the untrimmed line, so an indented line is dropped;
					// for epicId 3 the prefix is "EP03".
					if(line.startsWith(String.format(Locale.US,"EP%02d",epicId)))
						states.add(line.trim());
				}
			}
			reader.close();
			
		
			for (String epicLine:states) 
			{
				if(epicLine.startsWith(String.format(Locale.US,"EP%02d",epicId)))
				{
					if(epicLine.startsWith(String.format(Locale.US,"EP%02d-GR#",epicId)))
					{
						// Tokens after '#' are comma-separated. "P,x,y" appends a position, and
						// "C,a,b,..." appends child indices to the latest position until the next
						// "P". Example: "P,0.5,1,C,1,2" gives positions[0]=(0.5,1) and
						// children[0]=[1,2].
						String[] gr=epicLine.substring(epicLine.indexOf("#")+1).split("\\,");
						
						for(int i=0;i<gr.length;i++)
						{
							if(gr[i].equals("P"))//position
							{
								i++;
								STVector2 pos=new STVector2(Float.parseFloat(gr[i]), Float.parseFloat(gr[i+1]));
								i++;
								positions.add(pos);
								
							}
							if(gr[i].equals("C"))//connection
							{
								do
								{
									// Lazily adds child lists so that children is indexed by the
									// same position as the P entry before it.
									while(children.size()<positions.size())
										children.add(new ArrayList<Integer>());
									List<Integer> childList=children.get(positions.size()-1);
									i++;
									int childIndex=Integer.parseInt(gr[i]);
									
									childList.add(childIndex);
								}while(i+1<=(gr.length-1) && !gr[i+1].equals("P"));
							}
						}						
					}
					
					// Level lines that mention a package belong to a Pack and are skipped here.
					if(epicLine.startsWith(String.format(Locale.US,"EP%02d-LVL#",epicId)))
						if(!epicLine.contains("PKG"))
							levels.add(new Level(epicLine, this));
					
					if(epicLine.startsWith(String.format(Locale.US,"EP%02d-PKG",epicId)))
					{
						// Characters 8 and 9 follow "EPnn-PKG", so "EP03-PKG07" gives package 7.
						int pckId=Integer.parseInt(epicLine.substring(8, 10));
						boolean found=false;
						for (Pack p:packs) 
							if(p.packageId==pckId)
							{
								found=true;
								break;
							}
						if(found==false)
						{
							// The whole filtered list is passed, so each Pack must select its own
							// lines from it.
							packs.add(new Pack(pckId, this, states));
						}
					}
						
				}
			}
		} catch (IOException e) {
			STLog.e(e);
		}
	}
}
