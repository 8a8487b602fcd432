/*
 * Turns compact path strings made of command letters and numbers into PathSegment arrays, and
 * replays those arrays onto an android.graphics.Path, breaking elliptical arcs into cubic curves.
 * Parsing runs parsePathData, then findNumberEnd to cut each command chunk, then extractFloats to
 * read its numbers. extractFloats uses a GameUtils instance's two fields as scratch to pass where
 * a number ended. drawPathSegments carries the current point, the last control point and the
 * subpath start from one segment to the next in a six-float array. The nested PathSegment also
 * holds many unrelated static helpers: number and string parsing, an HTTP text fetch, ad calls,
 * scene2d labels and a reward popup that also writes save data, package and device info, argument
 * checks, trace sections, MIME tests, Play services error handling, RSA signature checks and frame
 * animations.
 */
package android.support.graphics.drawable;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.IntentSender;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Path;
import android.os.Trace;
import android.support.annotation.RestrictTo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.evvebex.ads.AdManager;
import com.evvebex.oldad.AdHub;
import com.lanrario.g.bunnyrun.data.types.ItemType;
import com.lanrario.g.bunnyrun.assets.ResourcePaths;
import com.lanrario.g.bunnyrun.core.SaveManager;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import p.sunmes.les.actor.anim.FrameAnimation;
import p.sunmes.les.asset.ResourceManager;
import p.sunmes.les.util.ImageLoader;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import util.Base64Decoder;
import util.Base64DecoderException;

/**
 * Top-level holder for the path parser and the attribute readers; its only instance state is the
 * scratch pair that extractFloats fills while it scans one number.
 */
public class GameUtils {

    /**
     * Returns a new array of length end, filled from index 0 of original up to min(end,
     * original.length); slots past the source stay 0. For example, a three-element source with end
     * 5 gives [a, b, c, 0, 0]. A negative end throws IllegalArgumentException. Every caller here
     * passes 0 as start.
     */
    static float[] copyFloats(float[] original, int start, int end) {
        if (end < 0) {
            throw new IllegalArgumentException();
        }
        int originalLength = original.length;
        if (originalLength < 0) {
            throw new ArrayIndexOutOfBoundsException();
        }
        int copyLength = Math.min(end, originalLength);
        float[] result = new float[end];
        System.arraycopy(original, 0, result, 0, copyLength);
        return result;
    }

    /**
     * Cuts the string into chunks that each begin at a command letter and run up to the next
     * letter other than e or E. For "M1,2L3,4z" the chunks are "M1,2" and "L3,4", giving M[1,2]
     * and L[3,4]; the trailing z is added by the check after the loop. A null string gives null,
     * not an empty array.
     */
    public static GameUtils.PathSegment[] parsePathData(String pathData) {
        GameUtils.PathSegment[] pathSegmentArray;
        if (pathData == null) {
            pathSegmentArray = null;
        } else {
            int start = 0;
            int end = 1;

            ArrayList list = new ArrayList();
            // Each pass starts with start on a command letter and end one past it, so the scan
            // never stops on the letter it began from.
            while (end < pathData.length()) {
                end = findNumberEnd(pathData, end);
                // Trimming drops spaces around a command, and chunks made only of whitespace are
                // skipped, so no segment gets a blank type.
                String chunk = pathData.substring(start, end).trim();
                if (chunk.length() > 0) {
                    float[] floatList = extractFloats(chunk);
                    char character = chunk.charAt(0);
                    addPathSegment(list, character, floatList);
                }
                start = end;
                // Moving end one past the new start stops the next findNumberEnd from returning at
                // once on the letter that begins the next chunk.
                end++;
            }

            // A lone letter at the very end, such as the closing z, is not picked up by the loop,
            // because the loop exits once end reaches the length. Here end is exactly one past it,
            // so it is added with no numbers.
            if (end - start == 1 && start < pathData.length()) {
                addPathSegment(list, pathData.charAt(start), new float[0]);
            }
            pathSegmentArray = (GameUtils.PathSegment[]) list.toArray(new GameUtils.PathSegment[list.size()]);
        }
        return pathSegmentArray;
    }

    /**
     * Deep copy: each segment is rebuilt through the copy constructor, which gives it its own
     * params array, so editing the copy leaves the source untouched. A null array gives null, and
     * a null element throws a NullPointerException.
     */
    public static GameUtils.PathSegment[] copyPathData(GameUtils.PathSegment[] paths) {
        GameUtils.PathSegment[] result = null;
        if (paths == null) {
            result = null;
        } else {
            result = new GameUtils.PathSegment[paths.length];
            for (int i = 0; i < paths.length; i++) {
                result[i] = new GameUtils.PathSegment(paths[i]);
            }
        }
        return result;
    }

    /**
     * Returns the index of the first ASCII letter at or after start that is not e or E, or the
     * string length when there is none. A product such as (c - 'A') * (c - 'Z') is zero or
     * negative exactly when c lies in 'A'..'Z'; e and E are let through so exponents stay inside a
     * number.
     */
    private static int findNumberEnd(String s, int start) {
        while (start < s.length()) {
            char character = s.charAt(start);
            if (((character - 'A') * (character - 'Z') <= 0 || (character - 'a') * (character - 'z') <= 0) && character != 'e' && character != 'E') {
                break;
            }
            start++;
        }
        return start;
    }

    private static void addPathSegment(ArrayList<GameUtils.PathSegment> list, char type, float[] params) {
        GameUtils.PathSegment segment = new GameUtils.PathSegment(type, params);
        list.add(segment);
    }

    /**
     * Index just past the number last scanned by extractFloats; read straight after the scan to
     * cut the substring and choose the next start.
     */
    private int endPosition;
    /**
     * Set when the scan stopped on a '-' or a second '.', meaning that character starts the next
     * number and must not be skipped.
     */
    private boolean startsNewNumber;

    /**
     * Reads every number after the command letter at index 0; a chunk starting with z or Z gives
     * an empty array whatever follows. Numbers are split by space, comma, a '-' that is not a
     * leading sign or exponent sign, or a second dot. For example, "l-1-2.5.5" gives [-1, -2.5,
     * 0.5].
     */
    private static float[] extractFloats(String s) {
        float[] result = null;
        if (s.charAt(0) == 'z' | s.charAt(0) == 'Z') {
            result = new float[0];
        } else {
            try {
                // No chunk can hold more numbers than characters, so sizing by the length means
                // tmp never overflows; it is trimmed to the real count at the end.
                float[] tmp = new float[s.length()];

                GameUtils ext = new GameUtils();

                int length = s.length();
                int i = 0;
                int j = 1;
                // j is the index where the next number may start; index 0 is the command letter,
                // so scanning begins at 1.
                while (j < length) {
                    boolean contains_dot = false;

                    int end = j;
                    boolean separator_flag = false;
                    boolean afterExponent = false;

                    // Cleared for each number, so a split caused by '-' or '.' only affects where
                    // the very next number starts.
                    ext.startsNewNumber = false;

                    while (end < s.length()) {
                        char current = s.charAt(end);
                        switch (current) {
                            case ' ':
                            case ',':
                                separator_flag = true;
                                break;
                            case '-':
                                // A '-' at the first position, or right after e/E as in "1e-5", is
                                // a sign. Anywhere else it ends the current number and begins the
                                // next.
                                if (end != j && !afterExponent) {
                                    ext.startsNewNumber = true;
                                    separator_flag = true;
                                }
                                afterExponent = false;
                                break;
                            case '.':
                                // A second dot, as in "2.5.5", ends the number before it, so the
                                // text is read as 2.5 and .5.
                                if (contains_dot) {
                                    ext.startsNewNumber = true;
                                    separator_flag = true;
                                }
                                contains_dot = true;
                                afterExponent = false;
                                break;
                            case 'e':
                            case 'E':
                                afterExponent = true;
                                break;
                            default:
                                afterExponent = false;
                                break;
                        }
                        // Leaves end on the separator itself, so the substring up to endPosition
                        // holds only the number.
                        if (separator_flag) {
                            break;
                        }
                        end++;
                    }
                    ext.endPosition = end;

                    // An empty stretch, such as the gap in ", " or between two commas, adds
                    // nothing, so runs of separators do not create zero values.
                    if (j < ext.endPosition) {
                        tmp[i++] = Float.parseFloat(s.substring(j, ext.endPosition));
                    }
                    // When the split came from '-' or '.', that character begins the next number,
                    // so j stays on it. A space or comma is skipped by starting one past it.
                    if (ext.startsNewNumber) {
                        j = ext.endPosition;
                    } else {
                        j = ext.endPosition + 1;
                    }
                }
                // Shrinks the buffer to the i values actually read.
                result = copyFloats(tmp, 0, i);
            } catch (NumberFormatException e) {
                // Wraps a malformed number in an unchecked exception that quotes the whole chunk,
                // so the bad text shows up in the error.
                throw new RuntimeException("error in parsing \"" + s + "\"", e);
            }
        }

        return result;
    }

    /**
     * Package-private; extractFloats creates one per call and uses it only as scratch.
     */
    GameUtils() {
    }

    /**
     * Looks only at the raw attributes of the tag the parser is on, in the Android resource
     * namespace.
     */
    public static boolean hasAttribute(XmlPullParser parser, String attrName) {
        String namespace = "http://schemas.android.com/apk/res/android";
        return parser.getAttributeValue(namespace, attrName) != null;
    }

    /**
     * The TypedArray is read only when the tag itself carries the attribute. Otherwise the default
     * comes back without the TypedArray being consulted at all; the int and color readers below
     * follow the same rule.
     */
    public static float getFloatAttribute(TypedArray a, XmlPullParser parser, String attrName, int resId, float defaultValue) {
        float value;
        if (!hasAttribute(parser, attrName)) {
            value = defaultValue;
        } else {
            value = a.getFloat(resId, defaultValue);
        }
        return value;
    }

    public static int getIntAttribute(TypedArray a, XmlPullParser parser, String attrName, int resId, int defaultValue) {
        int value;
        if (hasAttribute(parser, attrName)) {
            value = a.getInt(resId, defaultValue);
        } else {
            value = defaultValue;
        }
        return value;
    }

    public static int getColorAttribute(TypedArray a, XmlPullParser parser, String attrName, int resId, int defaultValue) {
        int value;
        if (!hasAttribute(parser, attrName)) {
            value = defaultValue;
        } else {
            value = a.getColor(resId, defaultValue);
        }
        return value;
    }

    /**
     * One path command: its letter and its numbers. params may hold several groups for repeated
     * commands, so "l1,2,3,4" is a single segment with four values that draws two lines.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public static class PathSegment {
        /**
         * Command letter; upper case means absolute coordinates, lower case relative to the
         * current point.
         */
        char type;
        /**
         * Flat list of the command's numbers; drawPathSegments steps through it in groups sized by
         * the command.
         */
        float[] params;

        PathSegment(char type, float[] params) {
            this.type = type;
            this.params = params;
        }

        /**
         * Copies the type and gives the new segment its own params array, so the copy and the
         * source can change apart.
         */
        PathSegment(GameUtils.PathSegment source) {
            this.type = source.type;
            this.params = GameUtils.copyFloats(source.params, 0, source.params.length);
        }

        /**
         * Replays the segments in order. A zeroed six-slot array holds the current x and y, the
         * last control point and the subpath start. Drawing begins at the origin, and lastType
         * starts as 'm', so a leading s or t gets no reflected control point.
         */
        public static void drawPathSegments(GameUtils.PathSegment[] pathSegments, Path path) {
            float[] current = new float[6];

            char lastType = 'm';
            for (int i = 0; i < pathSegments.length; i++) {
                char type = pathSegments[i].type;
                float[] values = pathSegments[i].params;
                float currentX = current[0];
                float currentY = current[1];
                float ctrlPointX = current[2];
                float ctrlPointY = current[3];
                float moveToX = current[4];
                float moveToY = current[5];
                // Sets how many values one repetition of the command takes. Letters not listed
                // keep 2, so their numbers are stepped in pairs but draw nothing in the loop
                // below.
                int paramElementCount = 2;
                switch (type) {
                    case 'Z':
                    case 'z':
                        // Closing moves the pen back to the subpath start, so a relative command
                        // after z measures from there. The control point is reset too, so a
                        // following s or t does not reflect a stale curve.
                        path.close();
                        path.moveTo(moveToX, moveToY);
                        currentX = moveToX;
                        currentY = moveToY;

                        ctrlPointX = moveToX;
                        ctrlPointY = moveToY;
                        break;
                    case 'M':
                    case 'L':
                    case 'T':
                    case 'm':
                    case 'l':
                    case 't':
                        paramElementCount = 2;
                        break;
                    case 'H':
                    case 'h':
                    case 'V':
                    case 'v':
                        paramElementCount = 1;
                        break;
                    case 'C':
                    case 'c':
                        paramElementCount = 6;
                        break;
                    case 'S':
                    case 's':
                    case 'Q':
                    case 'q':
                        paramElementCount = 4;
                        break;
                    case 'A':
                    case 'a':
                        paramElementCount = 7;
                        break;
                }
                // Walks the values one group at a time; a group after the first is a repeat of the
                // same command.
                for (int k = 0; k < values.length; k = k + paramElementCount) {
                    switch (type) {
                        case 'm':
                            currentX = currentX + values[k + 0];
                            currentY = currentY + values[k + 1];
                            // Only the first pair of m moves and sets the subpath start; later
                            // pairs draw relative lines. So "m1,1,2,2" moves to (1,1) and then
                            // draws a line to (3,3).
                            if (k > 0) {
                                path.rLineTo(values[k + 0], values[k + 1]);
                            } else {
                                path.rMoveTo(values[k + 0], values[k + 1]);
                                moveToX = currentX;
                                moveToY = currentY;
                            }
                            break;
                        case 'M':
                            currentX = values[k + 0];
                            currentY = values[k + 1];
                            if (k > 0) {
                                path.lineTo(values[k + 0], values[k + 1]);
                            } else {
                                path.moveTo(values[k + 0], values[k + 1]);
                                moveToX = currentX;
                                moveToY = currentY;
                            }
                            break;
                        case 'l':
                            currentX = currentX + values[k + 0];
                            currentY = currentY + values[k + 1];
                            path.rLineTo(values[k + 0], values[k + 1]);
                            break;
                        case 'L':
                            currentX = values[k + 0];
                            currentY = values[k + 1];
                            path.lineTo(values[k + 0], values[k + 1]);
                            break;
                        case 'H':
                            currentX = values[k + 0];
                            path.lineTo(values[k + 0], currentY);
                            break;
                        case 'h':
                            currentX = currentX + values[k + 0];
                            path.rLineTo(values[k + 0], 0);
                            break;
                        case 'V':
                            currentY = values[k + 0];
                            path.lineTo(currentX, values[k + 0]);
                            break;
                        case 'v':
                            currentY = currentY + values[k + 0];
                            path.rLineTo(0, values[k + 0]);
                            break;
                        case 'c':
                            // Keeps the second control point in absolute terms for a later s or S.
                            // From (10,10), "c1,1,2,2,5,5" stores control (12,12) and ends at
                            // (15,15).
                            ctrlPointX = currentX + values[k + 2];
                            ctrlPointY = currentY + values[k + 3];
                            currentX = currentX + values[k + 4];
                            currentY = currentY + values[k + 5];

                            path.rCubicTo(values[k + 0], values[k + 1],
                                    values[k + 2], values[k + 3],
                                    values[k + 4], values[k + 5]);
                            break;
                        case 'C':
                            currentX = values[k + 4];
                            currentY = values[k + 5];
                            ctrlPointX = values[k + 2];
                            ctrlPointY = values[k + 3];
                            path.cubicTo(values[k + 0], values[k + 1],
                                    values[k + 2], values[k + 3],
                                    values[k + 4], values[k + 5]);
                            break;
                        case 's': {
                            // Format is different. No first control point.
                            // Note that the ctrlPoint1 is current point if
                            // the previous command is not C, c, S, or s.
                            float ctrlPoint1X = currentX - ctrlPointX;
                            float ctrlPoint1Y = currentY - ctrlPointY;
                            ctrlPointX = currentX + values[k + 0];
                            ctrlPointY = currentY + values[k + 1];

                            currentX = currentX + values[k + 2];
                            currentY = currentY + values[k + 3];
                            // After any other command the first control point falls on the current
                            // point, which in relative terms is an offset of (0,0).
                            if (lastType != 'c' && lastType != 's'
                                    && lastType != 'C' && lastType != 'S') {
                                ctrlPoint1X = 0;
                                ctrlPoint1Y = 0;
                            }

                            path.rCubicTo(ctrlPoint1X, ctrlPoint1Y,
                                    values[k + 0], values[k + 1],
                                    values[k + 2], values[k + 3]);
                            break;
                        }
                        case 'S': {
                            // Format is different. No first control point.
                            // Note that the ctrlPoint1 is current point if
                            // the previous command is not C, c, S, or s.
                            float ctrlPoint1X = currentX;
                            float ctrlPoint1Y = currentY;
                            if (lastType == 'c' || lastType == 's'
                                    || lastType == 'C' || lastType == 'S') {
                                // Absolute reflection of the last control point about the current
                                // point. Control (12,12) and current (15,15) give (18,18).
                                ctrlPoint1X = 2 * currentX - ctrlPointX;
                                ctrlPoint1Y = 2 * currentY - ctrlPointY;
                            }
                            ctrlPointX = values[k + 0];
                            ctrlPointY = values[k + 1];
                            currentX = values[k + 2];
                            currentY = values[k + 3];
                            path.cubicTo(ctrlPoint1X, ctrlPoint1Y,
                                    values[k + 0], values[k + 1],
                                    values[k + 2], values[k + 3]);
                            break;
                        }
                        case 'q': {
                            ctrlPointX = currentX + values[k + 0];
                            ctrlPointY = currentY + values[k + 1];
                            currentX = currentX + values[k + 2];
                            currentY = currentY + values[k + 3];
                            path.rQuadTo(values[k + 0], values[k + 1],
                                    values[k + 2], values[k + 3]);
                            break;
                        }
                        case 'Q': {
                            ctrlPointX = values[k + 0];
                            ctrlPointY = values[k + 1];
                            currentX = values[k + 2];
                            currentY = values[k + 3];
                            path.quadTo(values[k + 0], values[k + 1],
                                    values[k + 2], values[k + 3]);
                            break;
                        }
                        case 't': {
                            // Format is different. No first control point.
                            // Note that the ctrlPoint1 is current point if
                            // the previous command is not Q, q, T, or t.
                            float ctrlPoint1X = 0;
                            float ctrlPoint1Y = 0;
                            if (lastType == 'q' || lastType == 't'
                                    || lastType == 'Q' || lastType == 'T') {
                                ctrlPoint1X = currentX - ctrlPointX;
                                ctrlPoint1Y = currentY - ctrlPointY;
                            }
                            // Stored in absolute terms so that a following t or T can reflect it
                            // again.
                            ctrlPointX = currentX + ctrlPoint1X;
                            ctrlPointY = currentY + ctrlPoint1Y;
                            currentX = currentX + values[k + 0];
                            currentY = currentY + values[k + 1];
                            path.rQuadTo(ctrlPoint1X, ctrlPoint1Y,
                                    values[k + 0], values[k + 1]);
                            break;
                        }
                        case 'T': {
                            // Format is different. No first control point.
                            // Note that the ctrlPoint1 is current point if
                            // the previous command is not Q, q, T, or t.
                            float ctrlPoint1X = currentX;
                            float ctrlPoint1Y = currentY;
                            if (lastType == 'q' || lastType == 't'
                                    || lastType == 'Q' || lastType == 'T') {
                                ctrlPoint1X = 2 * currentX - ctrlPointX;
                                ctrlPoint1Y = 2 * currentY - ctrlPointY;
                            }
                            ctrlPointX = ctrlPoint1X;
                            ctrlPointY = ctrlPoint1Y;
                            currentX = values[k + 0];
                            currentY = values[k + 1];
                            path.quadTo(ctrlPoint1X, ctrlPoint1Y,
                                    values[k + 0], values[k + 1]);
                            break;
                        }
                        case 'a': {
                            // The relative end point is made absolute before drawArc, which works
                            // only in absolute coordinates. The order of the values is rx, ry,
                            // rotation, large-arc flag, sweep flag, x, y.
                            drawArc(path,
                                    currentX,
                                    currentY,
                                    values[k + 5] + currentX,
                                    values[k + 6] + currentY,
                                    values[k + 0],
                                    values[k + 1],
                                    values[k + 2],
                                    values[k + 3] != 0,
                                    values[k + 4] != 0);
                            currentX = currentX + values[k + 5];
                            currentY = currentY + values[k + 6];
                            // After an arc the control point sits on the end point, so a following
                            // s or t reflects nothing.
                            ctrlPointX = currentX;
                            ctrlPointY = currentY;
                            break;
                        }
                        case 'A': {
                            drawArc(path,
                                    currentX,
                                    currentY,
                                    values[k + 5],
                                    values[k + 6],
                                    values[k + 0],
                                    values[k + 1],
                                    values[k + 2],
                                    values[k + 3] != 0,
                                    values[k + 4] != 0);
                            currentX = values[k + 5];
                            currentY = values[k + 6];
                            ctrlPointX = currentX;
                            ctrlPointY = currentY;
                            break;
                        }
                    }
                    // Updated for each group, so the second group of "s" inside one segment
                    // reflects the control point left by the first group.
                    lastType = type;
                }
                // Writes the running state back so the next segment starts from where this one
                // ended.
                current[0] = currentX;
                current[1] = currentY;
                current[2] = ctrlPointX;
                current[3] = ctrlPointY;
                current[4] = moveToX;
                current[5] = moveToY;
                lastType = pathSegments[i].type;
            }
        }

        /**
         * Draws an elliptical arc from (x0,y0) to (x1,y1) with radii a and b, rotated theta
         * degrees. It maps both points into a space where the ellipse is a unit circle, finds the
         * circle center that the flags choose, turns that into start and sweep angles, and hands
         * the result to addArcCurves in the original coordinates.
         */
        private static void drawArc(Path p,
                                    float x0,
                                    float y0,
                                    float x1,
                                    float y1,
                                    float a,
                                    float b,
                                    float theta,
                                    boolean large,
                                    boolean sweep) {
            double thetaD = Math.toRadians(theta);
            double cosTheta = Math.cos(thetaD);
            double sinTheta = Math.sin(thetaD);
            // Rotating by minus theta and dividing by each radius turns the ellipse into a unit
            // circle, which keeps the center search simple.
            double x0p = (x0 * cosTheta + y0 * sinTheta) / a;
            double y0p = (-x0 * sinTheta + y0 * cosTheta) / b;
            double x1p = (x1 * cosTheta + y1 * sinTheta) / a;
            double y1p = (-x1 * sinTheta + y1 * cosTheta) / b;

            double dx = x0p - x1p;
            double dy = y0p - y1p;

            double xm = (x0p + x1p) / 2;
            double ym = (y0p + y1p) / 2;
            double dsq = dx * dx + dy * dy;
            // Equal end points give no arc; nothing is drawn, and the pen stays where it is.
            if (dsq == 0.0) {
                Log.w("PathParser", " Points are coincident");
                return; // Points are coincident
            }
            // A negative value means the chord is longer than the unit diameter, so the radii
            // cannot reach. They are scaled by just over half the chord and the arc is drawn
            // again. With dsq 9 (chord 3) the factor is about 1.500008, the chord becomes about
            // 1.99999 and the value turns slightly positive.
            double disc = 1.0 / dsq - 1.0 / 4.0;
            if (disc < 0.0) {
                Log.w("PathParser", "Points are too far apart " + dsq);
                float adjust = (float) (Math.sqrt(dsq) / 1.99999);
                drawArc(p, x0, y0, x1, y1, a * adjust,
                        b * adjust, theta, large, sweep);
                return; // Points are too far apart.
            }
            // The center lies off the chord midpoint, along the perpendicular (-dy, dx), at a
            // distance of s times the chord length.
            double s = Math.sqrt(disc);
            double sdx = s * dx;
            double sdy = s * dy;
            double cx;
            double cy;
            // Equal flags put the center on one side of the chord and unequal flags on the other,
            // which picks which of the two possible arcs is drawn.
            if (large == sweep) {
                cx = xm - sdy;
                cy = ym + sdx;
            } else {
                cx = xm + sdy;
                cy = ym - sdx;
            }

            double eta0 = Math.atan2((y0p - cy), (x0p - cx));

            double eta1 = Math.atan2((y1p - cy), (x1p - cx));

            double sweepAngle = (eta1 - eta0);
            // Makes the angle's sign match the sweep flag by going the other way round the circle.
            // With eta0 0, eta1 -π/2 and sweep true, the angle becomes 3π/2.
            if (sweep != (sweepAngle >= 0)) {
                if (sweepAngle > 0) {
                    sweepAngle -= 2 * Math.PI;
                } else {
                    sweepAngle += 2 * Math.PI;
                }
            }

            // Undoes the earlier mapping for the center: scale by the radii, then rotate by theta.
            cx *= a;
            cy *= b;
            double tcx = cx;
            cx = cx * cosTheta - cy * sinTheta;
            cy = tcx * sinTheta + cy * cosTheta;

            addArcCurves(p, cx, cy, a, b, x0, y0, thetaD, eta0, sweepAngle);
        }

        /**
         * Splits the sweep into pieces of at most π/4 and draws each as one cubic curve. A sweep
         * of 3π/2 gives ceil(6) = 6 pieces of π/4. Each piece starts from the end point and
         * tangent left by the one before.
         */
        private static void addArcCurves(Path p,
                                         double cx, double cy, double a, double b, double x0, double y0,
                                         double thetaD, double eta0, double sweep) {
            int numSegments = (int) Math.ceil(Math.abs(sweep * 4 / Math.PI));

            double eta1 = eta0;
            double e1x = x0;
            double e1y = y0;
            double cosTheta = Math.cos(thetaD);
            double sinTheta = Math.sin(thetaD);
            double cosEta1 = Math.cos(eta0);
            double sinEta1 = Math.sin(eta0);
            // Derivative of the ellipse at the start angle; it sets the direction of the first
            // control point.
            double ep1x = (-a * cosTheta * sinEta1) - (b * sinTheta * cosEta1);
            double ep1y = (-a * sinTheta * sinEta1) + (b * cosTheta * cosEta1);

            double anglePerSegment = sweep / numSegments;
            for (int i = 0; i < numSegments; i++) {
                double eta2 = eta1 + anglePerSegment;
                double sinEta2 = Math.sin(eta2);
                double cosEta2 = Math.cos(eta2);
                double e2x = cx + (a * cosTheta * cosEta2) - (b * sinTheta * sinEta2);
                double e2y = cy + (a * sinTheta * cosEta2) + (b * cosTheta * sinEta2);
                double ep2x = -a * cosTheta * sinEta2 - b * sinTheta * cosEta2;
                double ep2y = -a * sinTheta * sinEta2 + b * cosTheta * cosEta2;
                double tanDiff2 = Math.tan((eta2 - eta1) / 2);
                // The tangent-length factor for a cubic that follows the arc piece; it is applied
                // to the derivatives at both ends to place the two control points.
                double alpha =
                        Math.sin(eta2 - eta1) * (Math.sqrt(4 + (3 * tanDiff2 * tanDiff2)) - 1) / 3;
                double q1x = e1x + alpha * ep1x;
                double q1y = e1y + alpha * ep1y;
                double q2x = e2x - alpha * ep2x;
                double q2y = e2y - alpha * ep2y;


                p.rLineTo(0, 0);

                p.cubicTo((float) (q1x), (float) (q1y),
                        (float) q2x, (float) q2y,
                        (float) e2x, (float) e2y);
                // Carries the end point, derivative and angle forward, so the pieces join without
                // a gap.
                e1x = e2x;
                e1y = e2y;
                ep1x = ep2x;
                ep1y = ep2y;
                eta1 = eta2;
            }
        }

        /**
         * Splits on the literal separator, not a regular expression, and keeps empty pieces in the
         * middle but drops those at the end. "a,,b,," with "," gives ["a", "", "b"], and "" gives
         * an empty array. A null s or an empty separator gives null.
         */
        public static String[] splitString(String s, String separatorString) {
            String[] values = null;

            if (s != null && separatorString.length() != 0) {
                ArrayList<String> textStrings = new ArrayList<String>();
                int startPos = 0;
                int splitPos;
                while ((splitPos = s.indexOf(separatorString, startPos)) >= 0) {
                    textStrings.add(s.substring(startPos, splitPos));
                    startPos = splitPos + separatorString.length();
                }

                textStrings.add(s.substring(startPos));

                // only trailing empty parts are dropped
                for (int i = textStrings.size() - 1; i >= 0 && textStrings.get(i).length() == 0; i--) {
                    textStrings.remove(i);
                }
                values = textStrings.toArray(new String[0]);
            }
            return values;
        }

        /**
         * Returns 0 when the string is null or does not parse; the second argument plays no part
         * in the result.
         */
        public static int parseIntOrZero(String intStr, int defaultInt) {
            int n = 0;
            if (intStr != null) {
                try {
                    n = Integer.parseInt(intStr);
                } catch (Exception e) {
                }
            }
            return n;
        }

        public static String getXMLContent(String url, String charSet) {
            HttpURLConnection con = null;
            BufferedInputStream in = null;
            if (Gdx.app.getType() == Application.ApplicationType.iOS) {
                if (url != null && url.startsWith("http://")) {
                    url = url.replace("http://", "https://");
                }
            }
            String str = "";
            URL u = null;
            try {
                u = new URL(url);

                con = (HttpURLConnection) u.openConnection();

                con.setConnectTimeout(10000);
                con.setReadTimeout(10000);
                int statusCode = con.getResponseCode();
                if (statusCode == HttpURLConnection.HTTP_OK) {

                    in = new BufferedInputStream(con.getInputStream());
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    // 100 KB read buffer; bodies that are larger are read in several chunks and
                    // added to body.
                    byte[] data = new byte[1024 * 100];
                    int cursor = 0;
                    // read returns -1 at the end of the stream. The bytes read so far are decoded
                    // together, so a character split between two chunks stays whole.
                    while (cursor != -1) {
                        cursor = in.read(data);
                        if (cursor > 0) {
                            body.write(data, 0, cursor);
                            str = body.toString(charSet);
                        }
                    }
                }
                Gdx.app.log("HttpUtil - getXMLContent -", u.toString() + ":" + statusCode);
            } catch (Exception e) {
                Gdx.app.error("HttpUtil - getXMLContent -", u != null ? u.toString() : url, e);
            } finally {
                // Runs on every path, so the stream is closed and the connection dropped even
                // after an error; a failure to close is ignored.
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (Exception e) {
                }
                if (con != null) {
                    con.disconnect();
                }
            }
            return str;
        }

        /**
         * Asks for an ad load only while no full-screen ad is showing.
         */
        public static void ensureAdLoaded() {
            if (!AdManager.isFullAdShowing()) {
                AdHub.instance.loadAd();
            }
        }

        public static void showAd() {
            AdHub.instance.showAd();
        }

        /**
         * Uses the group's own width and height, so the actor must be a child of the group for the
         * result to be centered.
         */
        public static void centerInGroup(Actor actor, Group group) {
            actor.setPosition(group.getWidth() / 2f, group.getHeight() / 2f, Align.center);
        }

        /**
         * Centers toCenter on toBeCenter using toBeCenter's position in its parent, so both actors
         * need to share the same parent coordinates.
         */
        public static void centerOnActor(Actor toCenter, Actor toBeCenter) {
            toCenter.setPosition(toBeCenter.getX() + toBeCenter.getWidth() / 2f, toBeCenter.getY() + toBeCenter.getHeight() / 2f, Align.center);
        }

        /**
         * Each call builds a new LabelStyle, so callers can change one label's style without
         * touching others. Touch is disabled so input reaches the actors underneath.
         */
        public static Label createLabel(String text) {
            Label.LabelStyle labelStyle = new Label.LabelStyle(ResourceManager.getInstance().getFont(), Color.WHITE);
            Label label = new Label(text, labelStyle);
            label.setTouchable(Touchable.disabled);
            return label;
        }

        public static Label createSmallLabel(String text) {
            Label.LabelStyle labelStyle = new Label.LabelStyle(ResourceManager.getInstance().getBorderFont(), Color.WHITE);
            Label label = new Label(text, labelStyle);
            label.setTouchable(Touchable.disabled);
            return label;
        }

        /**
         * Colors only the leaf actors, recursing through nested groups; the groups themselves keep
         * their own color.
         */
        public static void setGroupColorRgba(Group group, float r, float g, float b, float a) {
            for (Actor actor : group.getChildren()) {
                if (actor instanceof Group) {
                    setGroupColorRgba((Group) actor, r, g, b, a);
                } else {
                    actor.setColor(r, g, b, a);
                }
            }
        }

        public static void setGroupColor(Group group, Color color) {
            for (Actor actor : group.getChildren()) {
                if (actor instanceof Group) {
                    setGroupColor((Group) actor, color);
                } else {
                    actor.setColor(color);
                }
            }
        }

        /**
         * Falls back to the default for null, empty or unparsable text, so "12a" gives defaultInt.
         */
        public static int parseIntOrDefault(String intStr, int defaultInt) {
            int n = defaultInt;
            if (intStr != null && !intStr.isEmpty()) {
                try {
                    n = Integer.parseInt(intStr);
                } catch (Exception ignored) {
                }
            }
            return n;

        }

        public static float parseFloatOrDefault(String floatStr, float defaultFloat) {
            float n = defaultFloat;
            if (floatStr != null && !floatStr.isEmpty()) {
                try {
                    n = Float.parseFloat(floatStr);
                } catch (Exception ignored) {
                }
            }
            return n;

        }

        /**
         * A fixed English locale keeps the digits and decimal point the same on every device, so
         * "%.1f" of 1.5 is "1.5", never "1,5".
         */
        public static String format(String format, Object... args) {
            return String.format(Locale.ENGLISH, format, args);
        }

        /**
         * Splits on ';'. String.split drops trailing empty pieces, and a piece that does not parse
         * becomes 0, so "3;x;5" gives [3, 0, 5] and "" gives [0]. A null string throws a
         * NullPointerException.
         */
        public static int[] parseIntList(String ids) {
            String[] idStrings = ids.split(";");
            int[] idInts = new int[idStrings.length];
            for (int i = 0, len = idStrings.length; i < len; i++) {
                idInts[i] = parseIntOrDefault(idStrings[i], 0);
            }
            return idInts;
        }

        /**
         * Shows a panel with the item image and "x<count>" centered at (toX, toY) in parent
         * coordinates; it pops in, holds, fades and removes itself. The item total is raised and
         * saved as soon as this is called, not when the animation ends.
         */
        public static void showRewardPopup(ItemType type, int count, Group parent, float toX, float toY) {
            Group rewardPanel = new Group();

            Image outerShade = ImageLoader.createBlankImage();
            // The outer shade keeps its default color and only gets alpha 0.5, unlike the two
            // shades below that are tinted black.
            outerShade.getColor().a = 0.5f;
            rewardPanel.addActor(outerShade);

            Image innerShade = ImageLoader.createBlankImage();
            innerShade.setColor(0, 0, 0, 0.25f);
            rewardPanel.addActor(innerShade);

            Image panelBackground = ImageLoader.createBlankImage();
            panelBackground.setColor(0, 0, 0, 0.5f);
            panelBackground.setSize(220, 105);
            rewardPanel.addActor(panelBackground);

            // The panel size must be set before the shades below, because they are sized and
            // centered from it.
            rewardPanel.setSize(panelBackground.getWidth(), panelBackground.getHeight());

            // The shades are 40 and 5 units larger than the panel and centered on it, so they
            // stick out 20 and 2.5 units on every side.
            outerShade.setSize(rewardPanel.getWidth() + 40, rewardPanel.getHeight() + 40);
            centerInGroup(outerShade, rewardPanel);

            innerShade.setSize(rewardPanel.getWidth() + 5, rewardPanel.getHeight() + 5);
            centerInGroup(innerShade, rewardPanel);

            Image image = ImageLoader.loadImage(ResourcePaths.getItemImage(type));
            rewardPanel.addActor(image);
            image.setSize(80, 80);
            image.setScaling(Scaling.fit);
            {
                // Image sits 20 units from the left edge, centered vertically.
                image.setPosition(20, rewardPanel.getHeight() / 2f, Align.left);
            }

            final Label label = createLabel("");
            label.setText(format("x%d", count));
            rewardPanel.addActor(label);
            {
                label.setAlignment(Align.center);
                // The label is centered in the space to the right of the image. With a 220-wide
                // panel, an 80-wide image at x 20 leaves right = 120, so x = 60 + 20 + 80 = 160.
                float left = image.getX();
                float right = rewardPanel.getWidth() - image.getX() - image.getWidth();
                label.setPosition(right / 2 + left + image.getWidth(), rewardPanel.getHeight() / 2f, Align.center);
            }

            // Grows from the center, starting at scale 0. It scales to (1, 0.3) in 0.1 s, then to
            // (1, 1) in 0.1 s, holds 1.1 s, fades over 0.2 s and is removed: 1.5 s in all.
            rewardPanel.setScale(0f);
            rewardPanel.setOrigin(Align.center);
            rewardPanel.addAction(Actions.sequence(Actions.scaleTo(1f, 0.3f, 0.1f), Actions.scaleTo(1, 1f, 0.1f), Actions.delay(1.1f), Actions.fadeOut(0.2f), Actions.removeActor()));

            ImageLoader.disableTouch(rewardPanel);
            parent.addActor(rewardPanel);
            rewardPanel.setPosition(toX, toY, Align.center);

            {
                // save player data
                SaveManager.getItemDataByType(type).increaseValue(count);
                SaveManager.save();
            }
        }

        public static Label createCenteredRedLabel() {
            Label label = createLabel("999");
            // The label's style is the fresh one that createLabel made, so changing fontColor here
            // affects only this label. It starts with the text "999" until the caller sets its
            // own.
            label.getStyle().fontColor = new Color(0.28235295f, 0.05882353f, 0.043137256f, 1);
            label.setAlignment(Align.center);
            return label;
        }

        public static Label createLeftAlignedRedLabel() {
            Label label = createLabel("999");
            label.getStyle().fontColor = new Color(0.28235295f, 0.05882353f, 0.03137255f, 1);
            // Origin and text are both set to the left, so scaling or rotating pivots on the left
            // edge.
            label.setOrigin(Align.left);
            label.setAlignment(Align.left);
            return label;
        }

        /**
         * Each call loads a new Image through ImageLoader from the fixed path; the three methods
         * below do the same with their own paths.
         */
        public static Image createRedDialogBackground() {
            return ImageLoader.loadImage("dialogX/hongse-tongyong.png");
        }

        public static Image createBlueDialogBackground() {
            return ImageLoader.loadImage("dialogX/lanse-tongyong.png");
        }

        public static Image createGrayDialogBackground() {
            return ImageLoader.loadImage("dialogX/huise-tongyong.png");
        }

        public static Image createWhiteDialogBackground() {
            return ImageLoader.loadImage("dialogX/baise-tongyong.png");
        }

        /**
         * Builds "<package>_<versionCode>_<channel>", for example "pkg_12_no". It returns "" when
         * the package is not found or a null shows up along the way.
         */
        public static String getAppVersionTag(Context context) {
            String version = "";
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                version = packageInfo.packageName + "_" + packageInfo.versionCode + "_" + getUmengChannel(context);
            } catch (PackageManager.NameNotFoundException | NullPointerException ignored) {
            }
            return version;
        }

        /**
         * Reads the application meta-data string under the key UMENG_CHANNEL. It returns "no" when
         * that key is missing, and also when metaData is null, since the NullPointerException is
         * caught.
         */
        public static String getUmengChannel(Context context) {
            String channel = "no";
            try {
                PackageManager pm = context.getPackageManager();
                ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
                Object value = appInfo.metaData.getString("UMENG_CHANNEL");
                if (value != null) {
                    channel = value.toString();
                }
            } catch (PackageManager.NameNotFoundException | NullPointerException ignored) {
            }
            return channel;
        }

        /**
         * Any exception, including a missing-permission error, gives a fixed run of dashes instead
         * of throwing.
         */
        public static String getDeviceId(Context context) {
            String deviceId;
            try {
                deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            } catch (Exception e) {
                deviceId = "---------------";
            }
            return deviceId;
        }

        /**
         * 2048-bit RSA. A missing RSA provider becomes an AssertionError, so callers have no
         * checked exception to handle.
         */
        public static KeyPair generateRsaKeyPair() {
            try {
                KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA");
                rsa.initialize(2048);
                return rsa.generateKeyPair();
            } catch (NoSuchAlgorithmException e) {
                throw new AssertionError(e);
            }
        }


        public static void checkArgument(boolean expression) {
            if (!expression) {
                throw new IllegalArgumentException();
            }
        }

        public static void checkArgument(boolean expression, Object errorMessage) {
            if (!expression) {
                throw new IllegalArgumentException(String.valueOf(errorMessage));
            }
        }

        /**
         * Accepts 0 to size - 1 and returns the index, so it can be used inline inside an
         * expression.
         */
        public static int checkElementIndex(int index, int end, int size) {
            if (index < 0 || index >= size) {
                throw new IndexOutOfBoundsException();
            }
            return index;
        }

        public static void checkState(boolean expression) {
            if (!expression) {
                throw new IllegalStateException();
            }
        }

        public static void checkState(boolean expression, Object errorMessage) {
            if (!expression) {
                throw new IllegalStateException(String.valueOf(errorMessage));
            }
        }

        public static <T> T requireNonNull(T obj) {
            if (obj == null) {
                throw new NullPointerException();
            } else {
                return obj;
            }
        }

        /**
         * Returns the text before the first slash, so "audio/mp4" gives "audio". A string with no
         * slash throws, so the is*MimeType checks throw on such input instead of returning false.
         */
        private static String getMimeTypeTopLevel(String mimeType) {
            int slashIndex = mimeType.indexOf('/');
            if (slashIndex == -1) {
                throw new IllegalArgumentException("Invalid mime type: " + mimeType);
            } else {
                return mimeType.substring(0, slashIndex);
            }
        }

        /**
         * Tracing needs API 18, so older devices skip it. Each begin must be matched by
         * endTraceSection on the same thread.
         */
        public static void beginTraceSection(String sectionName) {
            if (Util.SDK_INT >= 18) {
                Trace.beginSection(sectionName);
            }

        }

        public static void endTraceSection() {
            if (Util.SDK_INT >= 18) {
                Trace.endSection();
            }

        }

        /**
         * True only when the parser sits on a start tag with exactly this name.
         */
        public static boolean isStartTagNamed(XmlPullParser mediaNode, String name) throws XmlPullParserException {
            return mediaNode.getEventType() == XmlPullParser.START_TAG && mediaNode.getName().equals(name);
        }

        /**
         * Matches the attribute name in any namespace and returns the first match, or null if no
         * attribute has that name.
         */
        public static String getAttributeValueByName(XmlPullParser mediaNode, String name) {
            int attributeCount = mediaNode.getAttributeCount();
            String result = null;
            for (int i = 0; i < attributeCount; ++i) {
                if (name.equals(mediaNode.getAttributeName(i))) {
                    result = (mediaNode.getAttributeValue(i));
                    break;
                }
            }
            return result;
        }

        public static boolean isAudioMimeType(String mimeType) {
            return getMimeTypeTopLevel(mimeType).equals("audio");
        }

        public static boolean isVideoMimeType(String mimeType) {
            return getMimeTypeTopLevel(mimeType).equals("video");
        }

        public static boolean isTextMimeType(String mimeType) {
            return getMimeTypeTopLevel(mimeType).equals("text");
        }

        /**
         * Returns true only when a resolution activity was started; its result arrives under
         * request code 9001. If the intent cannot be sent, the client reconnects and false is
         * returned. An unresolvable error shows the Play services dialog, or signInFailureReason
         * in a plain dialog when there is none, and also returns false.
         */
        public static boolean resolvePlayServicesError(Activity activity, GoogleApiClient apiClient, ConnectionResult connectionResult, int requestCode, String signInFailureReason) {
            boolean success = false;

            if (connectionResult.hasResolution()) {
                try {
                    connectionResult.startResolutionForResult(activity, 9001);
                    success = true;

                } catch (IntentSender.SendIntentException e) {
                    // The intent was canceled before it was sent; connect again to get an updated ConnectionResult.
                    apiClient.connect();
                }
            } else {
                // not resolvable... so show an error message
                int errorCode = connectionResult.getErrorCode();
                Dialog dia = GooglePlayServicesUtil.getErrorDialog(errorCode, activity, 9001);
                if (dia != null) {
                    dia.show();
                } else {
                    // no built-in dialog: show the fallback error message
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage(signInFailureReason);
                    builder.setNeutralButton(android.R.string.ok, null);
                    builder.create().show();
                }
            }
            return success;
        }

        /**
         * Returns false without decoding when any of the three strings is null or empty. A key
         * that cannot be decoded throws IllegalArgumentException from decodePublicKey instead of
         * returning false.
         */
        public static boolean verifySignedData(String base64PublicKey, String signedData, String signature) {
            boolean successful = false;

            if (!TextUtils.isEmpty(signedData) && !TextUtils.isEmpty(base64PublicKey) && !TextUtils.isEmpty(signature)) {
                PublicKey key = decodePublicKey(base64PublicKey);

                successful = verifySignature(key, signedData, signature);
            }

            return successful;
        }

        /**
         * Decodes Base64 into X.509 public-key bytes and builds an RSA key from them. Bad Base64
         * or a bad key throws IllegalArgumentException; a missing RSA provider throws
         * RuntimeException.
         */
        public static PublicKey decodePublicKey(String encodedPublicKey) {
            try {
                byte[] decodedKey = Base64Decoder.decode(encodedPublicKey);
                KeyFactory keyFactory = KeyFactory.getInstance("RSA");
                return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));

            } catch (NoSuchAlgorithmException e) {
                throw new RuntimeException(e);

            } catch (InvalidKeySpecException e) {
                throw new IllegalArgumentException(e);

            } catch (Base64DecoderException e) {
                throw new IllegalArgumentException(e);
            }
        }

        /**
         * Checks a SHA1withRSA signature over signedData encoded in the platform default charset.
         * Any crypto or Base64 failure gives false, not an exception.
         */
        public static boolean verifySignature(PublicKey publicKey, String signedData, String signature) {
            try {
                Signature sig = Signature.getInstance("SHA1withRSA");
                sig.initVerify(publicKey);
                sig.update(signedData.getBytes());

                if (sig.verify(Base64Decoder.decode(signature))) {
                    return true;
                }

            } catch (NoSuchAlgorithmException e) {

            } catch (InvalidKeyException e) {

            } catch (SignatureException e) {

            } catch (Base64DecoderException e) {
            }
            return false;
        }

        /**
         * Builds a grid animation from the named region using a fixed 3x2 grid, frames 2 to 5
         * and a duration of 0.08; the other arguments are ignored.
         *
         * @param prefix The name of the region.
         * @return The animation.
         */
        public static FrameAnimation createAnimationFromAtlas(String prefix, int startId, int endId, int numbering, int zero, float duration) {
            return createGridAnimation(ImageLoader.getRegion(prefix), 3, 2, 2, 5, 0.08f);
        }

        /**
         * Builds an animation from the named region split into 4 columns of one row, frames 0 to 3,
         * with a duration of 0.1; the other arguments are ignored.
         *
         * @param assetName The name of the region.
         * @return The animation.
         */
        public static FrameAnimation createAnimationFromFile(String assetName, int frameWidth, int frameHeight, float frameDuration) {
            return createAnimationFromRegion(ImageLoader.getRegion(assetName), 4, 3, 0.1f);
        }

        /**
         * Reads one row of the given number of columns, from frame 0 to endIndex inclusive, so
         * (4, 3) takes frames 0 to 3.
         */
        public static FrameAnimation createAnimationFromRegion(TextureRegion textureRegion, int columns, int endIndex, float frameDuration) {
            return createGridAnimation(textureRegion, columns, 1, 0, endIndex, frameDuration);
        }

        /**
         * Creates an animation from regions whose names are built by formatting {@code format} with each ID.
         *
         * @param format           The format of the region name, usually something like name_%d.
         * @param startId          The starting ID.
         * @param endId            The ending ID (inclusive).
         * @param frameDuration    The seconds each frame is shown.
         * @return The animation.
         */
        public static FrameAnimation createNumberedAnimation(String format, int startId, int endId, float frameDuration) {
            // Both ends are included, so ("run_%d", 1, 3, ...) loads run_1, run_2 and run_3; a
            // start above the end gives an animation with no frames.
            List<TextureRegion> frames = new ArrayList<>();
            int counter = startId;
            while (counter <= endId) {
                frames.add(ImageLoader.getRegion(format(format, counter)));
                counter++;
            }
            FrameAnimation animation = new FrameAnimation();
            animation.setFrames(frames, frameDuration);
            frames.clear();
            return animation;
        }

        /**
         * Extracts the sprite sheet as a grid into frames.
         *
         * @param sheet           The sprite sheet with frames.
         * @param columns         The number of columns.
         * @param rows            The number of rows.
         * @param startIndex      index to start extraction from, 0 for first image.
         * @param endIndex        index to end the extraction (inclusive).
         * @param frameDuration   The seconds each frame is shown.
         * @return The animation.
         */
        public static FrameAnimation createGridAnimation(TextureRegion sheet, int columns, int rows, int startIndex, int endIndex, float frameDuration) {
            // Numbers cells row by row, each row left to right by x, and keeps those from
            // startIndex to endIndex inclusive. With 3 columns, 2 rows, start 2 and end 5, it
            // keeps cells (2,0), (0,1), (1,1) and (2,1).
            List<TextureRegion> frames = new ArrayList<>();
            int counter = 0;
            for (int y = 0; y < rows; ++y) {
                for (int x = 0; x < columns; ++x) {
                    if (counter < startIndex) {
                        counter++;
                        continue;
                    }
                    // This break leaves only the inner loop, but every later cell has a higher
                    // counter, so no cell after endIndex is ever added.
                    if (counter > endIndex) {
                        break;
                    }
                    frames.add(ImageLoader.getFrame(sheet, columns, rows, x, y));
                    counter++;
                }
            }
            FrameAnimation animation = new FrameAnimation();
            animation.setFrames(frames, frameDuration);
            return animation;
        }
    }
}
