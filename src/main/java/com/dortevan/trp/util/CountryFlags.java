/*
 * Cuts individual flag images out of a sprite sheet and caches them as drawables keyed by
 * lower-case two-letter code. `init` reads the asset CSS into one string, takes the shared flag
 * width and height from the first `.flag{...}` rule, then decodes one region of the asset PNG for
 * every per-flag rule found. `get` only returns drawables cached by an earlier `init`; before
 * that, or for an unknown code, it returns null.
 */
package com.dortevan.trp.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CountryFlags {
    private static final Pattern WIDTH =
            Pattern.compile(".flag\\{.*?width:(\\d+)px.*?\\}", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
    private static final Pattern HEIGHT =
            Pattern.compile(".flag\\{.*?height:(\\d+)px.*?\\}", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
    /**
     * Group 1 is the code, and groups 3 and 6 are the x and y offsets without their sign. So
     * `.flag.flag-de{background-position:-32px -11px}` gives x=32, y=11.
     */
    private static final Pattern FLAG =
            Pattern.compile(".flag.flag-(\\w{2})\\{background-position:(-|)(\\d+)(px|) (-|)(\\d+)(px|)\\}",
                    Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);

    /**
     * The holder class builds the single instance on first `getInstance` call, using the JVM's
     * class-initialisation locking.
     */
    private static final class Holder {
        private static final CountryFlags INSTANCE = new CountryFlags();
    }

    public static CountryFlags getInstance() {
        return Holder.INSTANCE;
    }

    private Map<String, Drawable> flags = new HashMap<>();
    private BitmapRegionDecoder decoder;
    private int width;
    private int height;

    public void init(Context context) {
        StringBuilder css = new StringBuilder();
        try (InputStream inputStream = context.getAssets().open("flags.min.css");
             BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
             InputStream sprite = context.getAssets().open("flags.png")) {
            String line;
            while ((line = reader.readLine()) != null) {
                // `readLine` strips line breaks, so the CSS becomes one line and the regexes can
                // match rules that spanned several lines.
                css.append(line);
            }
            decoder = BitmapRegionDecoder.newInstance(sprite, false);
        } catch (Exception io) {
            throw new RuntimeException(io);
        }

        // Any missing width, missing height or unreadable asset aborts `init` with a
        // RuntimeException.
        Matcher mw = WIDTH.matcher(css);
        if (mw.find()) {
            width = Integer.valueOf(mw.group(1));
        } else {
            throw new RuntimeException("Width not found!");
        }

        Matcher mh = HEIGHT.matcher(css);
        if (mh.find()) {
            height = Integer.valueOf(mh.group(1));
        } else {
            throw new RuntimeException("Height not found!");
        }

        Resources res = context.getResources();
        Matcher mf = FLAG.matcher(css);
        while (mf.find()) {
            String code = mf.group(1).toLowerCase();
            int x = Integer.valueOf(mf.group(3));
            int y = Integer.valueOf(mf.group(6));
            // The rectangle's right and bottom edges are exclusive. With width 16 and height 11,
            // offset (32, 11) decodes pixels 32..47 by 11..21.
            Rect rect = new Rect(x, y, width + x, height + y);
            Bitmap flag = decoder.decodeRegion(rect, null);
            flags.put(code, new BitmapDrawable(res, flag));
        }
        // The decoder is released once every region is decoded; the cached bitmaps stay valid.
        decoder.recycle();
    }

    public Drawable get(String code) {
        // Lower-casing matches the lower-cased keys stored by `init`. A null code throws.
        return flags.get(code.toLowerCase());
    }
}
