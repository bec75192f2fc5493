/*
 * Builds a ColorStateList from a selector XML resource, resolving each item's color, alpha
 * multiplier and optional L* target. createFromXml advances the parser to the root tag and hands
 * off to createFromXmlInner. That method reads the direct item children in order and turns each
 * into a color plus a state spec, kept in parallel growing arrays. Items that reference another
 * color state list are parsed recursively and reduced to that list's default color. A per-thread
 * TypedValue is reused for resource lookups, so the class keeps no instance state.
 */
package app.colorstate;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.TypedValue;
import android.util.Xml;

import com.galtario.sholawatazzahir.R;

import compat.PlatformCheck;

import java.io.IOException;
import java.lang.reflect.Array;

import androidx.core.math.MathUtils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import styleable.Styleables;

public final class ColorStateListInflater {
    /**
     * One TypedValue per thread, created lazily and reused by every lookup on that thread,
     * including recursive calls.
     */
    public static final ThreadLocal<TypedValue> cache = new ThreadLocal<>();

    /**
     * Throws XmlPullParserException when the document ends before any start tag.
     */
    public static ColorStateList createFromXml(Resources resources, XmlPullParser xmlPullParser, Resources.Theme theme) throws XmlPullParserException, IOException {
        AttributeSet attributeSet = Xml.asAttributeSet(xmlPullParser);
        int next;
        // Skip ahead to the first START_TAG (2) or END_DOCUMENT (1).
        while (true) {
            next = xmlPullParser.next();
            if (next == XmlPullParser.START_TAG || next == XmlPullParser.END_DOCUMENT) {
                break;
            }
        }
        if (next == XmlPullParser.START_TAG) {
            return createFromXmlInner(resources, xmlPullParser, attributeSet, theme);
        }
        throw new XmlPullParserException("No start tag found");
    }

    /**
     * The parser must sit on a selector start tag; any other root name throws. Items are read only
     * at depth innerDepth, so tags nested deeper inside an item are skipped. The loop ends at the
     * selector's closing tag or at the end of the document.
     */
    public static ColorStateList createFromXmlInner(Resources resources, XmlPullParser xmlPullParser, AttributeSet attributeSet, Resources.Theme theme) throws XmlPullParserException, IOException {
        TypedArray typedArray;
        ColorStateList colorStateList;
        int color;
        String name = xmlPullParser.getName();
        if (!name.equals("selector")) {
            throw new XmlPullParserException(xmlPullParser.getPositionDescription() + ": invalid color state list tag " + name);
        }
        int innerDepth = xmlPullParser.getDepth() + 1;
        // Parallel arrays with room for 20 items; index i in each array describes the same item.
        int[][] stateSpecList = new int[20][];
        int[] colorList = new int[20];
        int listSize = 0;
        while (true) {
            int next = xmlPullParser.next();
            if (next == XmlPullParser.END_DOCUMENT) {
                break;
            }
            int depth = xmlPullParser.getDepth();
            if (depth < innerDepth && next == XmlPullParser.END_TAG) {
                break;
            }
            if (next == XmlPullParser.START_TAG && depth <= innerDepth && xmlPullParser.getName().equals("item")) {
                int[] itemAttrs = Styleables.COLOR_STATE_LIST_ITEM;
                // With a theme, theme attribute references in the item can be resolved; without
                // one, only the raw attribute values are read.
                if (theme == null) {
                    typedArray = resources.obtainAttributes(attributeSet, itemAttrs);
                } else {
                    typedArray = theme.obtainStyledAttributes(attributeSet, itemAttrs, 0, 0);
                }
                // Index 0 is the item's color; a resource id there may point at a plain color or
                // at another color state list.
                int resourceId = typedArray.getResourceId(0, -1);
                if (resourceId != -1) {
                    ThreadLocal<TypedValue> threadLocal = cache;
                    TypedValue value = threadLocal.get();
                    if (value == null) {
                        value = new TypedValue();
                        threadLocal.set(value);
                    }
                    resources.getValue(resourceId, value, true);
                    int type = value.type;
                    // Types 28..31 are plain color values; anything else may be a nested color state list.
                    if (type < TypedValue.TYPE_FIRST_COLOR_INT || type > TypedValue.TYPE_LAST_COLOR_INT) {
                        // Any failure while parsing the referenced XML is swallowed, and the color
                        // falls back to the typed array's color, or MAGENTA if it has none.
                        try {
                            colorStateList = createFromXml(resources, resources.getXml(resourceId), theme);
                        } catch (Exception ignored) {
                            colorStateList = null;
                        }
                        if (colorStateList != null) {
                            color = colorStateList.getDefaultColor();
                        } else {
                            color = typedArray.getColor(0, Color.MAGENTA);
                        }
                    } else {
                        color = typedArray.getColor(0, Color.MAGENTA);
                    }
                } else {
                    color = typedArray.getColor(0, Color.MAGENTA);
                }
                // Index 1 takes precedence over index 3 for the alpha multiplier; with neither
                // present it stays 1.0.
                float alphaMod = 1.0f;
                if (typedArray.hasValue(1)) {
                    alphaMod = typedArray.getFloat(1, 1.0f);
                } else if (typedArray.hasValue(3)) {
                    alphaMod = typedArray.getFloat(3, 1.0f);
                }
                float lStar;
                // Index 2 is read only when the platform supports L* and the item sets it;
                // otherwise index 4 is used, and -1 means no L* was given.
                if (!PlatformCheck.supportsPlatformLStar() || !typedArray.hasValue(2)) {
                    lStar = typedArray.getFloat(4, -1.0f);
                } else {
                    lStar = typedArray.getFloat(2, -1.0f);
                }
                // Recycled before the attribute loop, which reads only the AttributeSet.
                typedArray.recycle();
                int attributeCount = attributeSet.getAttributeCount();
                int[] stateSpec = new int[attributeCount];
                int stateSpecSize = 0;
                for (int i = 0; i < attributeCount; i++) {
                    int attributeNameResource = attributeSet.getAttributeNameResource(i);
                    // Skip android:color, android:alpha and the app's alpha/lStar; the rest are states.
                    if (attributeNameResource != android.R.attr.color && attributeNameResource != android.R.attr.alpha && attributeNameResource != R.attr.alpha && attributeNameResource != R.attr.lStar) {
                        int nextSize = stateSpecSize + 1;
                        // A state written as false is stored as its negated id, which a
                        // ColorStateList treats as "must not be set"; for example,
                        // state_pressed="false" becomes -state_pressed.
                        if (!attributeSet.getAttributeBooleanValue(i, false)) {
                            attributeNameResource = -attributeNameResource;
                        }
                        stateSpec[stateSpecSize] = attributeNameResource;
                        stateSpecSize = nextSize;
                    }
                }
                // Trims the spec to the number of states actually found.
                int[] trimmedStateSpec = StateSet.trimStateSet(stateSpec, stateSpecSize);
                // An L* outside 0..100, including the default -1, leaves the color's lightness
                // untouched.
                boolean hasLStar = lStar >= 0.0f && lStar <= 100.0f;
                if (alphaMod != 1.0f || hasLStar) {
                    // Scales the color's own alpha with rounding: alpha 255 with a multiplier of
                    // 0.5 gives (int)(127.5 + 0.5) = 128, and a multiplier above 1 is capped at
                    // 255.
                    int alpha = MathUtils.clamp((int) ((Color.alpha(color) * alphaMod) + 0.5f), 0, 255);
                    if (hasLStar) {
                        Cam cam = Cam.fromInt(color);
                        float hue = cam.hue;
                        float highChroma = cam.chroma;
                        ViewingConditions viewingConditions = ViewingConditions.DEFAULT;
                        // Colors with chroma under 1, and targets that round to 0 or 100, skip the
                        // search and take the color built from L* alone.
                        if (highChroma < 1.0d || Math.round(lStar) <= 0.0d || Math.round(lStar) >= 100.0d) {
                            color = ColorMath.argbFromLStar(lStar);
                        } else {
                            // The hue is clamped into 0..360 and then held fixed for the whole
                            // search.
                            float clampedHue = hue < 0.0f ? 0.0f : Math.min(360.0f, hue);
                            // Search chroma for the most chromatic color that keeps the requested L*.
                            boolean firstPass = true;
                            float midChroma = highChroma;
                            float lowChroma = 0.0f;
                            Cam best = null;
                            // Bisects chroma between 0 and the original chroma until the bracket
                            // is narrower than 0.4. The first pass tries the original chroma and
                            // stops the search if it finds a match. Later passes raise lowChroma
                            // after a match and lower highChroma after a miss, keeping the last
                            // match in best.
                            while (Math.abs(lowChroma - highChroma) >= 0.4f) {
                                float bestDeltaL = 1000.0f;
                                float bestDeltaE = 1000.0f;
                                float lowJ = 0.0f;
                                float highJ = 100.0f;
                                Cam answer = null;
                                // Inner bisection over J in 0..100 until the bracket is within
                                // 0.01, steering by whether the candidate's L* is below or above
                                // the target.
                                while (Math.abs(lowJ - highJ) > 0.01f) {
                                    float midJ = ((highJ - lowJ) / 2.0f) + lowJ;
                                    int candidate = Cam.fromJch(midJ, midChroma, clampedHue).viewed(viewingConditions);
                                    float red = ColorMath.linearized(Color.red(candidate));
                                    float green = ColorMath.linearized(Color.green(candidate));
                                    float blue = ColorMath.linearized(Color.blue(candidate));
                                    float[][] matrix = ColorMath.SRGB_TO_XYZ;
                                    // Row 1 of the sRGB-to-XYZ matrix gives the Y component from
                                    // the linearized channels; it is divided by 100 before the CIE
                                    // L* formula below.
                                    float y = ((blue * matrix[1][2]) + ((green * matrix[1][1]) + (red * matrix[1][0]))) / 100.0f;
                                    float candidateLStar;
                                    if (y <= 0.008856452f) {
                                        candidateLStar = y * 903.2963f;
                                    } else {
                                        candidateLStar = ((float) Math.cbrt(y) * 116.0f) - 16.0f;
                                    }
                                    float deltaL = Math.abs(lStar - candidateLStar);
                                    // A candidate within 0.2 of the target L* is accepted only if
                                    // rebuilding it at the fixed hue moves it by a distance of at
                                    // most 1 in J*a*b*.
                                    if (deltaL < 0.2f) {
                                        Cam exact = Cam.fromInt(candidate);
                                        Cam target = Cam.fromJch(exact.j, exact.chroma, clampedHue);
                                        float deltaJ = exact.jStar - target.jStar;
                                        float deltaA = exact.aStar - target.aStar;
                                        float deltaB = exact.bStar - target.bStar;
                                        float deltaE = (float) (Math.pow(Math.sqrt((deltaB * deltaB) + ((deltaA * deltaA) + (deltaJ * deltaJ))), 0.63d) * 1.41d);
                                        if (deltaE <= 1.0f) {
                                            bestDeltaE = deltaE;
                                            answer = exact;
                                            bestDeltaL = deltaL;
                                        }
                                    }
                                    // When both deltas are exactly zero the match is perfect, so
                                    // the J search ends early.
                                    if (bestDeltaL == 0.0f && bestDeltaE == 0.0f) {
                                        break;
                                    } else if (candidateLStar < lStar) {
                                        lowJ = midJ;
                                    } else {
                                        highJ = midJ;
                                    }
                                }
                                if (firstPass) {
                                    if (answer != null) {
                                        best = answer;
                                        break;
                                    } else {
                                        midChroma = ((highChroma - lowChroma) / 2.0f) + lowChroma;
                                        firstPass = false;
                                    }
                                } else {
                                    if (answer == null) {
                                        highChroma = midChroma;
                                    } else {
                                        best = answer;
                                        lowChroma = midChroma;
                                    }
                                    midChroma = ((highChroma - lowChroma) / 2.0f) + lowChroma;
                                }
                            }
                            // With no match at any chroma, the color falls back to the one built
                            // from L* alone.
                            color = best == null ? ColorMath.argbFromLStar(lStar) : best.viewed(viewingConditions);
                        }
                    }
                    // Keeps the RGB in the low 24 bits and puts the scaled alpha on top, so the
                    // alpha applies to the L*-adjusted color as well.
                    color = (color & 16777215) | (alpha << 24);
                }
                // Growth happens only beyond the initial 20 slots: adding the 21st item (listSize
                // 20) reallocates both arrays to 40 and copies the 20 existing entries.
                int newSize = listSize + 1;
                int length = colorList.length;
                int grownCapacity = 8;
                if (newSize > length) {
                    int[] grownColors = new int[listSize <= 4 ? 8 : listSize * 2];
                    System.arraycopy(colorList, 0, grownColors, 0, listSize);
                    colorList = grownColors;
                }
                colorList[listSize] = color;
                if (newSize > stateSpecList.length) {
                    Class<?> componentType = stateSpecList.getClass().getComponentType();
                    if (listSize > 4) {
                        grownCapacity = listSize * 2;
                    }
                    int[][] grownSpecs = (int[][]) Array.newInstance(componentType, grownCapacity);
                    System.arraycopy(stateSpecList, 0, grownSpecs, 0, listSize);
                    stateSpecList = grownSpecs;
                }
                stateSpecList[listSize] = trimmedStateSpec;
                listSize = newSize;
            }
        }
        // Copies into arrays of exactly listSize entries so no unused slots reach the
        // ColorStateList; a selector with no items produces empty arrays.
        int[] colors = new int[listSize];
        int[][] stateSpecs = new int[listSize][];
        System.arraycopy(colorList, 0, colors, 0, listSize);
        System.arraycopy(stateSpecList, 0, stateSpecs, 0, listSize);
        return new ColorStateList(stateSpecs, colors);
    }
}
