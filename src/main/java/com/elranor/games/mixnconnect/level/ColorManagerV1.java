/*
 * A lazily created singleton that builds color-mix tables keyed by "R,G,B,A" strings.
 * colorComponentMap maps each color to its parts, colorMixMap maps an ordered pair key to the
 * resulting color, and colorNameMap maps keys back to STColor objects. The constructor seeds four
 * basic colors and three fixed mixes, then runs two passes of CreateCombinations, which derive the
 * missing pairwise mixes. getMixColor returns a stored pair result or averages the flattened basic
 * parts. The static helpers read the instance field directly, so an instance must exist before
 * they are called.
 */
package com.elranor.games.mixnconnect.level;

import com.elranor.engine.core.STColor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ColorManagerV1 {
	public static STColor clrRed = new STColor("d91e17");
	public static STColor clrGreen = new STColor("27ae60");
	public static STColor clrBlue = new STColor("3598db");
	public static STColor clrYellow = new STColor("f1c40f");
	public static STColor clrOrange = new STColor("f27835");
	public static STColor clrPurple = new STColor("9a12b4");
	public static STColor clrGray = new STColor("808080");
	public static STColor clrLightGray = new STColor("AAAAAA");
	public static STColor clrDarkGray = new STColor("606060");
	public static STColor clrWhite = new STColor("ffffff");

	public static ColorManagerV1 instance = null;

	/**
	 * The constructor assigns instance itself, so calling new is enough to fill the field.
	 */
	public static ColorManagerV1 getInstance() {
		if (instance == null)
			new ColorManagerV1();
		return instance;
	}

	/**
	 * A one-element array marks a color that is treated as basic; GetBasicComponents recurses into
	 * arrays that hold two or more entries.
	 */
	Map<String, STColor[]> colorComponentMap; // kulcs- szin, ertek szin komponens(ek)
	Map<String, STColor> colorMixMap; // kulcs egy kombo erteke, ertek szin kapott elemek (ColorCombo Equals)
	Map<String, STColor> colorNameMap;// Nev, szin lookup

	public ColorManagerV1() {
		// The field is set before any table is filled, because CreateCombinations reaches static
		// helpers that read instance while this constructor is still running.
		instance = this;
		// Just create the map/strings/casting here
		colorComponentMap = new HashMap<String, STColor[]>();
		colorMixMap = new HashMap<String, STColor>();
		colorNameMap = new HashMap<String, STColor>();

		// Gray is registered as basic as well, so the combination passes also pair it with every
		// other color.
		this.AddToColorCompMap(clrRed, new STColor[] { clrRed });
		this.AddToColorCompMap(clrBlue, new STColor[] { clrBlue });
		this.AddToColorCompMap(clrYellow, new STColor[] { clrYellow });
		this.AddToColorCompMap(clrGray, new STColor[] { clrGray });
		this.AddToColorMixMap(clrRed, clrBlue, clrPurple);
		this.AddToColorMixMap(clrBlue, clrYellow, clrGreen);
		this.AddToColorMixMap(clrRed, clrYellow, clrOrange);
		// Two passes are run because the second pass can pair the mixes that the first pass
		// produced.
		this.CreateCombinations(2);
	}

	// Map convert helper functions
	/// R,G,B,A string
	public static String ColorToRGBString(STColor color) {
		// The key is plain float-to-string concatenation, so a color with components 1.0, 0.5, 0.0
		// and 1.0 gives "1.0,0.5,0.0,1.0", and two colors share a key only when every component
		// prints the same.
		return color.x + "," + color.y + "," + color.z + "," + color.w;
	}

	/// Key of an ordered color pair: first-second
	public static String CreateColorKey(STColor c1, STColor c2) {
		return ColorToRGBString(c1) + "-" + ColorToRGBString(c2);
	}

	public static String CreateColorKey(String c1, String c2) {
		return c1 + "-" + c2;
	}

	public void AddToColorMixMap(STColor c1, STColor c2, STColor cr) {
		// 2 ways bidirectional, so finding the right key can easily be done
		colorMixMap.put(CreateColorKey(c1, c2), cr);
		colorMixMap.put(CreateColorKey(c2, c1), cr);

		// The result is stored with its two inputs as parts, but an existing entry for that key is
		// kept.
		this.AddToColorCompMap(cr, new STColor[] { c1, c2 });
	}

	public void AddToColorMixMap(String name1, String name2, STColor clr) {
		STColor c1 = colorNameMap.get(name1);
		STColor c2 = colorNameMap.get(name2);

		AddToColorMixMap(c1, c2, clr);
	}

	public void AddToColorCompMap(STColor c, STColor[] listOfBasics) {
		// The first registration of a key wins; later calls never replace its parts or its stored
		// object.
		if (!colorComponentMap.containsKey(ColorToRGBString(c))) {
			colorComponentMap.put(ColorToRGBString(c), listOfBasics);
		}

		if (!colorNameMap.containsKey(ColorToRGBString(c))) {
			colorNameMap.put(ColorToRGBString(c), c);
		}
	}

	public Boolean IsCombinationExists(STColor c1, STColor c2) {
		return colorMixMap.containsKey(CreateColorKey(c1, c2)) || colorMixMap.containsKey(CreateColorKey(c2, c1));
	}

	public Boolean IsCombinationExists(String c1, String c2) {
		return (colorMixMap.containsKey(CreateColorKey(c1, c2)) || colorMixMap.containsKey(CreateColorKey(c2, c1)));
	}

	public void CreateCombinations(int maxCombination) {
		// Generate all possible combinations by iterating through the colors pairs and
		// check if they match, of one its missing add to list;

		for (int k = 0; k < maxCombination; k++) {
			// The key set is copied at the start of each pass, so colors added during the pass are
			// only paired in the next one.
			List<String> basicColors = new ArrayList<String>(colorComponentMap.keySet());

			for (String color1 : basicColors) {
				for (String color2 : basicColors) {
					// Pairs made of the same color, or pairs already known in either order, are
					// skipped.
					if (!color1.equals(color2) && !IsCombinationExists(color1, color2)) {
						List<STColor> basicChilds = new ArrayList<STColor>();
						GetBasicComponents(color1, basicChilds);
						GetBasicComponents(color2, basicChilds);
						CombineGB(basicChilds);
						STColor childColor = getMixColor(basicChilds);
						// colorNameMap holds every key that colorComponentMap holds, because
						// AddToColorCompMap fills both maps.
						AddToColorMixMap(colorNameMap.get(color1), colorNameMap.get(color2), childColor);
					}
				}
			}
		}
	}

	public static STColor getMixColor(STColor[] colorArray) {
		return getMixColor(Arrays.asList(colorArray));
	}

	public static STColor getMixColor(List<STColor> colorList) {
		// A single color is returned as it is, so the caller receives the same object.
		if (colorList.size() == 1) { // Just one color
			return colorList.get(0);
		} else if (colorList.size() == 2 && ColorManagerV1.getInstance().IsCombinationExists(colorList.get(0), colorList.get(1))) {
			// 2 colors that created before, so lookup in the map
			return ColorManagerV1.getInstance().colorMixMap.get(CreateColorKey(colorList.get(0), colorList.get(1)));
		}

		List<STColor> basicColorsList = new ArrayList<STColor>();
		for (STColor mixColor : colorList) {
			String mixClrStr = ColorToRGBString(mixColor);
			// Each input is registered so that GetBasicComponents can fall back to colorNameMap
			// for a color that has no entry in colorComponentMap.
			if (!instance.colorNameMap.containsKey(mixClrStr)) {
				instance.colorNameMap.put(ColorToRGBString(mixColor), mixColor);
			}

			basicColorsList.addAll(GetBasicComponents(mixClrStr));
		}

		CombineGB(basicColorsList);

		// The result is the plain mean of the parts: parts (1,0,0,1) and (0,0,1,1) give
		// (0.5,0,0.5,1). An empty input gives 0/0, so every component is NaN.
		float avgR = 0, avgG = 0, avgB = 0, avgAlpha = 0;
		for (STColor clr : basicColorsList) {
			avgR += clr.x;
			avgG += clr.y;
			avgB += clr.z;
			avgAlpha += clr.w;
		}

		avgR /= basicColorsList.size();
		avgG /= basicColorsList.size();
		avgB /= basicColorsList.size();
		avgAlpha /= basicColorsList.size();

		// When all parts are equal, the average is that color itself, so no new entry is recorded.
		boolean allMatch = true;
		for (STColor c1 : basicColorsList) {
			for (STColor c2 : basicColorsList) {
				if (!c1.equals(c2))
					allMatch = false;
			}
		}

		if (!allMatch) {
			instance.AddToColorCompMap(new STColor(avgR, avgG, avgB, avgAlpha), basicColorsList.toArray(new STColor[basicColorsList.size()]));
		}

		// A new STColor is returned, separate from the one that was registered.
		return new STColor(avgR, avgG, avgB, avgAlpha);
	}

	/**
	 * Each pass replaces one blue-and-yellow pair with green, or else one blue-and-red pair with
	 * purple, inserting the new color at the front. Every replacement shortens the list by one, so
	 * the loop ends; for example [blue, yellow, blue, red] becomes [green, blue, red] and then
	 * [purple, green].
	 */
	public static void CombineGB(List<STColor> colors) {
		while (true) {
			if (colors.contains(clrBlue) && colors.contains(clrYellow)) {
				colors.remove(clrYellow);
				colors.remove(clrBlue);
				colors.add(0, clrGreen);
				continue;
			}

			if (colors.contains(clrBlue) && colors.contains(clrRed)) {
				colors.remove(clrRed);
				colors.remove(clrBlue);
				colors.add(0, clrPurple);
				continue;
			}

			break;
		}
	}

	public static List<STColor> GetBasicComponents(String color) {
		List<STColor> list = new ArrayList<STColor>();

		GetBasicComponents(color, list);

		return list;
	}

	/**
	 * A key with a multi-part entry expands each part recursively, and a one-element entry adds
	 * that element. An unknown key adds whatever colorNameMap holds for it, which is null when
	 * that map has no entry either.
	 */
	public static void GetBasicComponents(String color, List<STColor> colors) {
		if (instance.colorComponentMap.get(color) != null) {
			if (instance.colorComponentMap.get(color).length > 1) {
				// Mixed color: collect the basic components of each part
				for (STColor colorItem : instance.colorComponentMap.get(color)) {
					GetBasicComponents(ColorToRGBString(colorItem), colors);
				}
			} else {
				colors.add(instance.colorComponentMap.get(color)[0]);
			}
		} else
			colors.add(instance.colorNameMap.get(color));
	}
}
