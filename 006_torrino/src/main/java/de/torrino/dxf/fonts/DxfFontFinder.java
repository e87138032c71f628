package de.torrino.dxf.fonts;

import de.torrino.dxf.file.ShxFile;
import de.torrino.i18n.I18n;
import de.torrino.util.Utility;
import de.torrino.util.debug.Debug;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * This class locates fonts that should be used with the given DXF file.
 * The search path (not including the DXF location) is configurable.
 */
public class DxfFontFinder
        implements DxfFontConstants {
    /**
     * When true, the static initializer traces every installed font and each lookup logs its
     * steps.
     */
    private static final boolean DEBUG = true;

    /**
     * eine evtl. auch im AutoCAD existierende Eigenart:
     * viele DXF enthalten Fontnamen "simplex8.shx", obwohl der Font
     * "simplex.shx" heißt.
     * Ist diese Flag gesetzt, wird die "8" vor einem ".shx" ignoriert.
     */
    private static final boolean STRIP_FONT_8 = true;

    /**
     * Matches an "8" directly before the SHX extension, as in "simplex8.shx", so
     * getCanonicalFontName can drop it.
     */
    private static final String SHX_8_FONT_FILE_EXT = "8" + SHX_FONT_FILE_EXT;

    /**
     * Size of "fast buffer" for cached streams
     */
    private static final int BUFFER_SIZE = 8 * 1024;

    /**
     * Font decode string for "dialog" fonts.
     */
    private static final String FONTFAMILY_DIALOG = "dialog";

    /**
     * Denotes the start of a environment property in a path.
     */
    private static final String PROP_START = "${";
    /**
     * Denotes the end of a environment property in a path.
     */
    private static final String PROP_END = "}";


    /**
     * Holds one BackgroundFontLoader per join(remote directories, font name), so repeated requests
     * for the same font share one background search. Entries are never removed.
     */
    private static Map slowLoaders;
    /**
     * Null values are stored too and mean the font was searched for and not found, so callers test
     * containsKey rather than get. The map is synchronized because background loader threads write
     * to it.
     */
    private static Map /*font key -> GraphicsDxfFont*/ fontCache;

    private static TTFAccess ttfAccess;

    /**
     * Name of the default font.
     */
    public static final String DEFAULT_FONT = "TXT";

    static {
        I18n.addAppResourceBase("de.torrino.dxf.fonts.DxfFontResourceBundle");
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        Font[] fonts = ge.getAllFonts();
        boolean mark = DEBUG;
        if (mark) {
            for (int i = 0; i < fonts.length; i++) {
                Debug.trace("fonts[%0] = '%1'",
                        new Integer(i),
                        fonts[i]);
            }
        }
        slowLoaders = new HashMap();
        fontCache = Collections.synchronizedMap(new HashMap());
        ttfAccess = new TTFAccess();
    }


    /**
     * Suche nach allen "${...}" Expressions im String <tt>s</tt> und ersetze
     * sie mit den entsprechenden Systemproperty-Werten.
     *
     * @param s String mit Expressions
     * @return String ohne Expressions
     */
    public static String expandProperties(String s) {
        // After each replacement the scan restarts from the beginning, so a "${...}" inside a
        // property value is expanded as well. An unterminated "${" ends expansion and returns the
        // string as expanded so far. Example: "${user.home}/fonts" with user.home "/home/u" gives
        // "/home/u/fonts".
        int start = s.indexOf(PROP_START);
        while (start >= 0) {
            int end = s.indexOf(PROP_END, start + PROP_START.length());
            if (end < 0) {
                return s;
            }
            // An unset property appends the text "null", as StringBuffer does for a null String.
            String value = System.getProperty(s.substring(start + PROP_START.length(), end));
            s = new StringBuffer()
                    .append(s.substring(0, start))
                    .append(value)
                    .append(s.substring(end + 1))
                    .toString();
            start = s.indexOf(PROP_START);
        }
        return s;
    }


    private DxfFontFinder() {
        // just to avoid instantiation of this class
    }


    @SuppressWarnings({"deprecation"})
    private static DxfFont getTrueTypeFont(String fontName, String ttfName) {
        Font f = Font.decode(ttfName);
        if (f != null) {
            // Font.decode answers an unknown name with a font of the Dialog family. A Dialog
            // result therefore means no match, and the lookup falls back to TTFAccess with the
            // original name.
            if (FONTFAMILY_DIALOG.equalsIgnoreCase(f.getFamily())) {
                f = ttfAccess.getFont(fontName);
            }
            Debug.trace("TrueType Fontname: %0", f.getFontName());
            return new TrueTypeFont(fontName, f);
        }
        return null;
    }


    /**
     * Splits a complex font name into its tokens.
     *
     * @param fontName font name
     * @return array with all tokens
     */
    private static String[] splitComplexFontName(String fontName) {
        // first token is the name, the following tokens are flags:
        //   "b": bold
        //   "i": italic
        StringTokenizer tok = new StringTokenizer(fontName, "|");
        // StringTokenizer drops empty tokens, so "arial||b1" gives two tokens, and a name made
        // only of "|" gives an empty array.
        String[] tokens = new String[tok.countTokens()];
        int i = 0;
        while (tok.hasMoreTokens()) {
            tokens[i++] = tok.nextToken();
        }
        return tokens;
    }


    private static String toTTFName(String fontName) {
        // SHX names never map to TrueType. This is checked first so that a dash in an SHX name
        // isn't read as decode notation.
        if (fontName.endsWith(SHX_FONT_FILE_EXT)) {
            return null;
        }
        if (fontName.endsWith(".ttf")) {
            return fontName.substring(0, fontName.length() - 4);
        }
        if (fontName.indexOf('|') != -1) {
            // there are flags, i.e. this is a complex font name!
            String[] tokens = splitComplexFontName(fontName);
            // Builds the Font.decode form "Name-STYLE-size", e.g. "arial|b1|i1|p12" becomes
            // "Arial-BOLDITALIC-12". The first letter is raised because canonical names arrive
            // lower-cased.
            String basicName = new StringBuffer()
                    .append(tokens[0].substring(0, 1).toUpperCase())
                    .append(tokens[0].substring(1))
                    .toString();
            String pen = "1";
            String style = "";
            for (int i = 1; i < tokens.length; i++) {
                // Each flag is a letter followed by a value. "b0" or "i0" leaves that style off,
                // and the "p" value becomes the size part, which defaults to "1".
                switch (tokens[i].charAt(0)) {
                    case 'b':
                        if (tokens[i].charAt(1) != '0') {
                            style = new StringBuffer().append(style).append("BOLD").toString();
                        }
                        break;
                    case 'i':
                        if (tokens[i].charAt(1) != '0') {
                            style = (new StringBuffer()).append(style).append("ITALIC").toString();
                        }
                        break;
                    case 'p':
                        pen = tokens[i].substring(1);
                        break;
                    default:
                }
            }
            if ("".equals(style)) {
                style = "PLAIN";
            }
            return new StringBuffer()
                    .append(basicName)
                    .append("-")
                    .append(style)
                    .append("-")
                    .append(pen)
                    .toString();
        }
        // A name that already holds a dash goes to Font.decode unchanged. Any other name yields
        // null, which skips the TrueType lookup.
        if (fontName.indexOf('-') != -1) {
            // hopefully, we already have the italic-bold-size notation
            return fontName;
        }
        return null;
    }

    /**
     * Looks for an SHX font beside the location in filePath and returns null when none is found.
     * Only the first token of a complex name is used, and a trailing SHX extension in any case is
     * removed. An IOException from opening or parsing reaches the caller.
     */
    public static ShxFile getShxFromFileLocation(String filePath, String fontName)
            throws IOException {
        if (filePath == null) {
            return null;
        }

        String f0 = splitComplexFontName(fontName)[0];
        String designName = f0.toLowerCase().endsWith(SHX_FONT_FILE_EXT)
                ? f0.substring(0, f0.length() - SHX_FONT_FILE_EXT.length())
                : f0
                ;
        // An empty name, or one with a ".." segment, could name a directory or leave the search
        // location, so no lookup is made.
        if (designName.length() == 0 || hasParentSegment(designName)) {
            return null;
        }
        // File and URL names may be case-sensitive, so lower, upper and capitalized spellings are
        // tried, e.g. "simplex", "SIMPLEX", "Simplex".
        String[] candidateDesigns = {
            designName.toLowerCase(),
            designName.toUpperCase(),
            new StringBuffer()
                    .append(designName.substring(0, 1).toUpperCase())
                    .append(designName.substring(1).toLowerCase())
                    .toString(),
        };

        // Used both for the case-insensitive directory match and as the name of the returned
        // ShxFile.
        final String nameLowerCase = designName.toLowerCase() + SHX_FONT_FILE_EXT;

        InputStream is = null;

        // The drawing's directory, up to and including the last separator, is probed: "C:\dwg\a.dxf"
        // gives "C:\dwg\", and a path without a separator gives ".". If that exists and we are not
        // in an applet, file access in that directory is used; otherwise URLs are tried.
        int ix = filePath.lastIndexOf(File.separatorChar);
        String testPath = ix >= 0 ? filePath.substring(0, ix + 1) : ".";

        File dir = new File(testPath);
        // file-based access is faster by magnitudes!
        boolean getByFileAccess = false;
        try {
            getByFileAccess = !Utility.areWeInAnApplet() && dir.exists();
        }
        catch (SecurityException e) {
            // go network way...
        }
        if (!getByFileAccess) {
            String[] candidateExtensions = {
                    SHX_FONT_FILE_EXT,
                    SHX_FONT_FILE_EXT.toUpperCase(),
            };
            // If the name's own spelling is none of the three variants, e.g. "SimPlex", it is
            // tried first.
            boolean atFirst = true;
            for (int i = candidateDesigns.length - 1; i >= 0; i--) {
                if (candidateDesigns[i].equals(designName)) {
                    atFirst = false;
                    break;
                }
            }
            // Two extensions times three or four spellings: 8 names with the extra spelling, 6
            // without.
            String[] candidateNames = new String[candidateExtensions.length * (atFirst ? candidateDesigns.length + 1 : candidateDesigns.length)];
            int j = 0;
            if (atFirst) {
                for (String candidateExtension : candidateExtensions) {
                    candidateNames[j++] = designName + candidateExtension;
                }
            }
            for (String s : candidateDesigns) {
                for (String ext : candidateExtensions) {
                    candidateNames[j++] = s + ext;
                }
            }

            // URL candidates are resolved against everything up to and including the last '/'.
            // Without a '/' after the first character, no URL is tried.
            int colonPos = filePath.lastIndexOf('/');
            if (colonPos > 0) {
                final String basePath = filePath.substring(0, colonPos + 1);
                try {
                    for (int i = 0; i < candidateNames.length; i++) {
                        // The first candidate that opens wins; a failed open just moves on to the
                        // next spelling.
                        URL u = new URL(basePath + candidateNames[i]);
                        try {
                            is = u.openStream();
                            break;
                        }
                        catch (IOException ioe) {
                            // try next variant...
                        }
                    }
                }
                catch (MalformedURLException e) {
                    // that shouldn't happen
                }
            }
        }
        else {
            // The exact spelling is tried first; the directory listing below is only needed when
            // capitalization differs.
            File f = new File(dir, designName + ".shx");
            if (f.exists()) {
                is = new FileInputStream(f);
            }
            if (is == null) {
                // some capitalization might disturb:
                File[] foundFiles = dir.listFiles(new FilenameFilter() {
                    // Whole lower-cased names are compared, so "SIMPLEX.SHX" matches but
                    // "simplex8.shx" doesn't.
                    public boolean accept(File dir, String name) {
                        return name.toLowerCase().equals(nameLowerCase);
                    }
                });
                if (foundFiles.length > 0) {
                    is = new FileInputStream(foundFiles[0]);
                }
            }
        }

        if (is != null) {
            // The stream is closed even when parsing throws, and the exception still propagates.
            try {
                ShxFile shxFile = new ShxFile(nameLowerCase);
                shxFile.read(is);
                return shxFile;
            }
            finally {
                if (is != null) {
                    try {
                        is.close();
                    }
                    catch (IOException ioe) {
                        // ignore...
                    }
                }
            }
        }
        return null;
    }

    /**
     * Caches an instance of a DxfFont instance in the font cache.
     * Also caches null as value, so in next call to a font with same
     * name makes it know that this font is instantly unreachable.
     *
     * @param fontKey font key
     * @param font    instance or null
     */
    private static void cacheFont(String fontKey, DxfFont font) {
        if (DEBUG) {
            if (font == null) {
                Debug.trace("Caching knowledge that font keyed '%0' is unknown." , fontKey);
            }
            else {
                Debug.trace("Caching font keyed '%0' (font's name is '%1')." , fontKey, font.getFontName());
            }
        }
        // Also called from background loader threads.
        fontCache.put(fontKey, font);
    }

    /**
     * Returns a (possibly cached) TrueTypeFont of the given name.
     * If the font is not found, the the other search strategies
     * are invoked and the font returned there is cached.<br>
     * This method is preferred during parsing process.
     *
     * @param settings   configuration / environment options (like font directory)
     * @param fontName   the font name
     * @param filePath   file system location of dxf file
     * @param defaultFontPath DxfFont to return if elses fails
     * @return a (previously) usable font or the given defaultFont if none is found
     */
    public static DxfFont getFont(DxfFontSettings settings, String fontName, String filePath, DxfFont defaultFontPath) {
        // An SHX file beside the DXF wins over every configured location. It is not cached,
        // because the cache key does not include the DXF location. Read errors fall through to the
        // configured search.
        if (filePath != null) {
            try {
                ShxFile shxFont = getShxFromFileLocation(filePath, fontName);
                if (shxFont != null) {
                    return shxFont;
                }
            }
            catch (IOException ioe) {
                // ignore, try other locations
            }
        }

        // Remote directories are searched synchronously here, so this call can block on network
        // access.
        DxfFont font = getFont(settings, fontName, true);
        if (font != null) {
            return font;
        }
        else {
            return defaultFontPath;
        }
    }


    /**
     * Returns a (possibly cached) TrueTypeFont of the given name.
     * If the font is not found, the the other search strategies
     * are invoked and the font returned there is cached.<br>
     * This method is preferred during parsing process.
     *
     * @param settings    configuration / environment options (like font directory)
     * @param fontName    the font name
     * @param defaultFont DxfFont to return if elses fails
     * @return a (previously) usable font or the given defaultFont if none is found
     */
    public static DxfFont getFont(DxfFontSettings settings, String fontName, DxfFont defaultFont) {
        DxfFont font = getFont(settings, fontName, true);
        if (font != null) {
            return font;
        }
        else {
            return defaultFont;
        }
    }


    /**
     * Returns a (possibly cached) TrueTypeFont of the given name.
     * If the font is not found, the the other search strategies
     * are invoked and the font returned there is cached.
     *
     * @param settings     configuration / environment options (like font directory)
     * @param fontName     the font name
     * @param useRemotes   if false, the remote font search directories
     *                     are not searched
     * @return a usable font, or null if none is found
     */
    public static DxfFont getFont(DxfFontSettings settings, String fontName, boolean useRemotes) {
        // Canonicalizing first lets "SIMPLEX8", "simplex" and "Simplex.shx" share one cache entry.
        fontName = getCanonicalFontName(fontName);
        String cacheKey = settingsAndFontToKey(settings, fontName);
        // A cached null is returned as null, since that font was already searched for and not
        // found.
        if (fontCache.containsKey(cacheKey)) {
            return (DxfFont)fontCache.get(cacheKey);
        }

        DxfFont font = null;

        String ttfName = toTTFName(fontName);
        // TrueType is tried only when the settings ask for it and the name maps to decode
        // notation.
        if (settings.lookForTTF() && ttfName != null) {
            // prefer TrueType fonts
            font = getTrueTypeFont(fontName, ttfName);
        }

        if (font == null) {
            // look in the fast locations:
            font = getFontFromFastLocations(settings, fontName);
            // Remote directories are searched in order, and the first hit ends the search.
            if (font == null && useRemotes) {
                // look on the web:
                Iterator it = settings.getRemoteFontSearchDirectories().iterator();
                while (it.hasNext()) {
                    font = getFont((String)it.next(), fontName, settings.getFontCacheDirectory());
                    if (font != null) {
                        break;
                    }
                }
            }
        }

        // Misses are cached too, so an unfound font is not searched again under the same settings.
        cacheFont(cacheKey, font);
        return font;
    }


    /**
     * Concatenates the entries, each followed by '\0', and then s. For example, ["a","b"] and "x"
     * give "a\0b\0x", and a null collection gives "\0x".
     */
    private static String join(Collection collection, String s) {
        if (collection != null) {
            StringBuffer buf = new StringBuffer();
            Iterator it = collection.iterator();
            while (it.hasNext()) {
                buf.append(it.next()).append('\0');
            }
            return buf
                    .append(s)
                    .toString();
        }
        else {
            return new StringBuffer().append('\0').append(s).toString();
        }
    }


    /**
     * Every setting that changes the lookup result is part of the key, so differently configured
     * callers never share an entry. The extra '\0' after each section keeps, e.g., local ["a"]
     * with no remotes apart from no locals with remote ["a"].
     */
    private static String settingsAndFontToKey(DxfFontSettings settings, String fontName) {
        StringBuffer buf = new StringBuffer();
        File cacheDir = settings.getFontCacheDirectory();
        if (cacheDir != null) {
            buf.append(cacheDir.getPath());
        }
        buf.append('\0');
        Collection dirs = settings.getLocalFontSearchDirectories();
        if (dirs != null) {
            Iterator it = dirs.iterator();
            while (it.hasNext()) {
                buf.append(it.next()).append('\0');
            }
        }
        buf.append('\0');
        dirs = settings.getRemoteFontSearchDirectories();
        if (dirs != null) {
            Iterator it = dirs.iterator();
            while (it.hasNext()) {
                buf.append(it.next()).append('\0');
            }
        }
        buf.append('\0');
        buf.append(settings.lookForTTF());
        buf.append('\0').append(fontName);
        return buf.toString();
    }

    /**
     * Returns an asynchronically loaded font.
     *
     * @param settings   configuration / environment options (like font directory)
     * @param fontName   the font name
     * @param filePath   the file system location of the dxf file
     * @param loader     loadListener (e.g. a view that can display the loaded font)
     * @return fast availiable font or substituteFont
     */
    public static DxfFont getFont(DxfFontSettings settings, String fontName, String filePath, DxfFontLoadListener loader) {
        // Lookup order: cache, TrueType, the bare name of a complex font already in the cache, SHX
        // beside the DXF, local and cache directories, and finally a background search of the
        // remote directories. Returns null when nothing is found and loader is null.
        fontName = getCanonicalFontName(fontName);
        String cacheKey = settingsAndFontToKey(settings, fontName);
        if (fontCache.containsKey(cacheKey)) {
            return (DxfFont)fontCache.get(cacheKey);
        }

        String ttfName = toTTFName(fontName);
        if (settings.lookForTTF() && ttfName != null) {
            // prefer TrueType fonts
            DxfFont font = getTrueTypeFont(fontName, ttfName);
            if (font != null) {
                cacheFont(cacheKey, font);
                return font;
            }
        }

        if (fontName.indexOf('|') != -1) {
            // there are flags, i.e. this is a complex font name!
            // now we test whether the simple font name has already been loaded:
            String[] tokens = splitComplexFontName(fontName);
            // From here on only the bare name is searched. cacheKey still holds the full name, so
            // a font found for "arial|b1" is cached under the flagged key.
            fontName = tokens[0];
            String stripedCacheKey = settingsAndFontToKey(settings, fontName);
            if (fontCache.containsKey(stripedCacheKey)) {
                DxfFont font = (DxfFont)fontCache.get(stripedCacheKey);
                cacheFont(cacheKey, font);
                return font;
            }
        }

        if (filePath != null) {
            try {
                ShxFile shxFont = getShxFromFileLocation(filePath, fontName);
                if (shxFont != null) {
                    // Not cached, because the result depends on filePath, which the key does not
                    // cover.
                    return shxFont;
                }
            }
            catch (IOException ioe) {
                // ignore, try other locations
            }
        }
        // look in the fast locations:
        DxfFont font = getFontFromFastLocations(settings, fontName);
        if (font != null) {
            cacheFont(cacheKey, font);
            return font;
        }

        // Look on the web:
        // we make a copy, in case that the collection changes in the various threads...

        DxfFont substituteFont = null;
        // The loader's substitute is returned while a background search runs, or when none can be
        // started.
        if (loader != null) {
            substituteFont = loader.getSubstituteFont();
        }

        Collection col = settings.getRemoteFontSearchDirectories();
        // A background search starts only if remote directories exist and the result has a taker:
        // a listener or a cache directory to store the download.
        if (col.size() > 0 && (loader != null || settings.getFontCacheDirectory() != null)) {
            String collectionKey = join(col, fontName);
            BackgroundFontLoader slowLoader = (BackgroundFontLoader)slowLoaders.get(collectionKey);
            // A running or finished loader for the same remotes and font is reused. The new
            // listener is attached, or gets the font at once if it was already found.
            if (slowLoader == null) {
                slowLoader = new BackgroundFontLoader(fontName, cacheKey, col, settings.getFontCacheDirectory(), loader);
                slowLoaders.put(collectionKey, slowLoader);

                Thread t = new Thread(slowLoader);
                t.start();
            }
            else {
                DxfFont loadFont = slowLoader.addFontLoadListener(loader);
                if (loadFont != null) {
                    substituteFont = loadFont;
                }
            }
        }
        return substituteFont;
    }


    /**
     * Local search directories are tried in order, then the cache directory as a file URL. No
     * cache directory is passed on, so nothing found here is copied into the cache again.
     */
    private static DxfFont getFontFromFastLocations(DxfFontSettings settings, String fontName) {
        DxfFont font = null;
        Iterator it = settings.getLocalFontSearchDirectories().iterator();
        while (it.hasNext()) {
            font = getFont((String)it.next(), fontName, null);
            if (font != null) {
                break;
            }
        }

        if (font == null) {
            File cacheDir = settings.getFontCacheDirectory();
            if (cacheDir != null) {
                try {
                    URL url = cacheDir.toURL();
                    font = getFont(url.toString(), fontName, null);
                }
                catch (MalformedURLException e) {
                    if (DEBUG) {
                        Debug.error(e);
                    }
                    // ok, no cache
                }
            }
        }
        return font;
    }


    /**
     * Returns true if dir exists as a directory or could be created, and false if a plain file of
     * that name exists.
     */
    private static boolean createCacheDir(File dir) {
        if (dir.exists()) {
            return dir.isDirectory();
        }
        else {
            return dir.mkdirs();
        }
    }

    /**
     * Loads a font from the given path, looking first for a DVFT font
     * and then for a SHX font.
     *
     * @param path       path where searching should be performed
     * @param fontName   name of the font INCLUDING extension
     * @param cacheDir   local cache directory
     * @return the font that has been found, or null if it hasn't been
     *         found or can't be retrieved for any reason
     */
    private static DxfFont getFont(
            String path,
            String fontName,
            File cacheDir) {
        if (DEBUG) {
            Debug.message("getFont(\"%0\", \"%1\", %2)", path, fontName, cacheDir);
        }

        // The extension is dropped because each format appends its own: "simplex.shx" is looked up
        // as "simplex.dvft" and then with the SHX extension. A name whose only dot comes first is
        // kept whole.
        int extPos = fontName.lastIndexOf('.');
        if (extPos > 0) {
            fontName = fontName.substring(0, extPos);
        }

        URL fontLoc;

        // first we try to find a dvft font
        fontLoc = buildUrl(path, fontName, ".dvft");
        if (fontLoc != null) {
            if (DEBUG) {
                Debug.message("Looking for DVFT font '%0' under URL '%1' ...", fontName, fontLoc);
            }

            InputStream is = null;
            try {
                // With a cache directory, the whole font is read into memory here, so it can be
                // parsed and then written to the cache without fetching it twice.
                FileSystemCachingManager fscm = new FileSystemCachingManager(fontLoc, cacheDir);
                is = fscm.getInputStream();

                DvftFontFile dvftFontFile = new DvftFontFile(fontLoc.getPath(), is);
                if (DEBUG) {
                    Debug.message("... found DVFT font '%0' (own name: '%1').", fontName, dvftFontFile.getFontName());
                }
                // The font is written to the cache only after parsing succeeded, so an unreadable
                // file is not cached.
                fscm.cache();
                return dvftFontFile;
            }
            catch (IOException e) {
                if (DEBUG) {
                    Debug.error(e);
                }
                // ok, next try...
            }
            catch (SecurityException e) {
                // Denied access, as in an applet sandbox, is treated like a missing file, and the
                // next format is tried.
                if (DEBUG) {
                    Debug.error(e);
                }
                // ok, next try...
            }
            finally {
                if(is != null) {
                    try {
                        is.close();
                    }
                    catch (IOException e) {
                        if(DEBUG) {
                            Debug.warn(e);
                        }                        
                    }
                }
            }
        }

        // second we try to find a normal shx font
        fontLoc = buildUrl(path, fontName, SHX_FONT_FILE_EXT);
        if (fontLoc != null) {
            InputStream is = null;
            try {
                if (DEBUG) {
                    Debug.message("Looking for SHX font '%0' under URL '%1' ...", fontName, fontLoc);
                }

                FileSystemCachingManager fscm = new FileSystemCachingManager(fontLoc, cacheDir);

                is = fscm.getInputStream();

                ShxFile access = new ShxFile(fontLoc.getPath());
                access.read(is);
                if (DEBUG) {
                    Debug.message("... found SHX font '%0' (own name: '%1').", fontName, access.getFontName());
                }
                fscm.cache();
                return access;
            }
            catch (IOException e) {
                if (DEBUG) {
                    Debug.error(e);
                }
                // ok, next try...
            }
            catch (SecurityException e) {
                if (DEBUG) {
                    Debug.error(e);
                }                
            }
            finally {
                if(is != null) {
                    try {
                        is.close();
                    }
                    catch (IOException e) {
                       if(DEBUG) {
                           Debug.warn(e);
                       }
                    }
                }
            }
        }

        return null;
    }


    /**
     * Returns null for names with a ".." segment, so a font name can't climb out of path.
     */
    private static URL buildUrl(String path, String fontName, String ext) {
        String name = new StringBuffer().append(fontName).append(ext).toString();
        if (hasParentSegment(name)) {
            return null;
        }
        URL fontLoc = null;

        // FIRST try: check currently existing installation directory:
        if (!Utility.areWeInAnApplet()) {
            // Outside an applet, a readable regular file in path is used directly as a file URL.
            File dir = new File(path);
            if (dir.isDirectory()) {
                File fn = new File(dir, name);
                if (fn.exists() && !fn.isDirectory() && fn.canRead()) {
                    try {
                        fontLoc = fn.toURL();
                    }
                    catch (MalformedURLException e) {
                        if (DEBUG) {
                            Debug.error(e);
                        }
                        // ok, next try...
                    }
                }
            }
        }

        if (fontLoc == null) {
            // not accessible per file, so we ask with a URLConnection
            try {
                // Otherwise path is treated as a URL base joined with exactly one '/'. A plain
                // file path without a scheme throws here and yields null, so a local directory
                // lacking the file gives no URL.
                if (path.endsWith("/")) {
                    fontLoc = new URL(path + name);
                }
                else {
                    fontLoc = new URL(path + '/' + name);
                }
            }
            catch (MalformedURLException e) {
                if (DEBUG) {
                    Debug.error(e);
                }
            }
        }
        return fontLoc;
    }


    /**
     * Tells whether a relative name contains a path segment leading to a parent directory.
     *
     * @param name relative file name
     * @return true if one of its segments is ".."
     */
    private static boolean hasParentSegment(String name) {
        // Both '/' and '\' separate segments. Only a whole ".." segment counts, so "..a" or "a..b"
        // pass.
        StringTokenizer tok = new StringTokenizer(name, "/\\");
        while (tok.hasMoreTokens()) {
            if ("..".equals(tok.nextToken())) {
                return true;
            }
        }
        return false;
    }


    /**
     * Gives back a CanonicalFontName mapping
     * different names (like "SIMPLEX8.SHX") to the same primitive font file.
     *
     * @param fontName   offical-style font name
     * @return font internal file name
     */
    public static String getCanonicalFontName(String fontName) {
        // Lower-casing makes lookups and cache keys ignore case. A name with neither '.' nor '|'
        // gets the SHX extension, so "SIMPLEX8" becomes "simplex8.shx" and then "simplex.shx".
        // Names like "arial.ttf" and "arial|b1" keep their form.
        fontName = fontName.toLowerCase();
        if (fontName.indexOf('.') == -1
                && fontName.indexOf('|') == -1) {
            fontName += SHX_FONT_FILE_EXT;
        }

        if (STRIP_FONT_8) {
            if (fontName.endsWith(SHX_8_FONT_FILE_EXT)) {
                fontName = fontName.substring(0, fontName.length() - SHX_8_FONT_FILE_EXT.length()) + SHX_FONT_FILE_EXT;
            }
        }
        return fontName;
    }


    /**
     * Searches the remote locations on its own thread, stops at the first hit, and tells every
     * listener registered by then. The listener list and the result are guarded by this object's
     * lock.
     */
    private static class BackgroundFontLoader
            implements Runnable {
        private final List listeners = new ArrayList();
        private final Collection loadLocations;
        private final String fontName;
        private final File fontCacheDirectory;
        private final String cacheKey;
        private DxfFont font;
        private boolean finishedSearch;


        public BackgroundFontLoader(String fontName, String cacheKey, Collection loadLocations, File fontCacheDirectory, DxfFontLoadListener listener) {
            this.font = null;
            this.finishedSearch = false;
            this.fontName = fontName;
            this.cacheKey = cacheKey;
            // Copied so that later changes to the settings' collection don't affect a running
            // search.
            this.loadLocations = new ArrayList(loadLocations);
            this.fontCacheDirectory = fontCacheDirectory;
            if (listener != null) {
                listeners.add(listener);
            }
        }


        /**
         * Adds a new load listener.
         * If the font is already loaded, listener is called immediately.
         * If the font is still loading, the listener is added to the gaggle
         * and is called later.
         * If the font loading process fails, the returned font is the
         * substitute font.
         *
         * @param listener load listener
         * @return the loaded font if it's already loaded, or (if there has
         * been no font found) the substitute font,
         * or null if font is still loading
         */
        public DxfFont addFontLoadListener(DxfFontLoadListener listener) {
            // Checked under the same lock as run, so a listener is either queued before the result
            // is published or answered here.
            synchronized (this) {
                if (font != null) {
                    return font;
                }
                else if (listener != null) {
                    if (finishedSearch) {
                        return listener.getSubstituteFont();
                    }
                    listeners.add(listener);
                    return null;
                }
                else {
                    return null;
                }
            }
        }


        /**
         * The task, that hopefully will find the font later.
         */
        public void run() {
            try {
                Iterator it = loadLocations.iterator();
                while (it.hasNext()) {
                    // The fetch happens outside the lock, so adding a listener doesn't wait for a
                    // download.
                    DxfFont f = getFont((String)it.next(), fontName, fontCacheDirectory);
                    synchronized (this) {
                        // Each miss stores null, so font is non-null only once a location has
                        // delivered it.
                        font = f;
                        if (font != null) {
                            // cache font that was (probably) not here yet...
                            DxfFontFinder.cacheFont(cacheKey, font);
                            int size = listeners.size();
                            for (int i = 0; i < size; i++) {
                                DxfFontLoadListener loader = (DxfFontLoadListener)listeners.get(i);
                                if (loader != null) {
                                    // Listeners are called on this background thread while the
                                    // lock is held.
                                    loader.fontLoaded(font);
                                }
                            }
                            finishedSearch = true;
                            // Avoid memory leak
                            listeners.clear();
                            return;
                        }
                    }
                }
                // Once every location has failed, late listeners are answered with their
                // substitute font instead of being queued.
                synchronized (this) {
                    // Avoid memory leak
                    listeners.clear();
                    finishedSearch = true;
                }
            }
            finally {
                // always cache found font...
                DxfFontFinder.cacheFont(cacheKey, font);
            }
        }
    }


    /**
     * Either streams straight from the URL or, with a cache directory, keeps the whole content in
     * memory so it can be parsed and then saved as a cache file.
     */
    private static class FileSystemCachingManager {
        private URL url;
        private byte [] data;
        private int length;
        private File cacheDir;

        /**
         * Constructor, reads data from the given URL if a cache directory is given.
         *
         * @param url      location of the data
         * @param cacheDir cache directory, or null for no caching
         * @throws IOException on read errors
         */
        public FileSystemCachingManager(URL url, File cacheDir) throws IOException {
            this.url = url;
            this.cacheDir = cacheDir;
            if(cacheDir != null) {
                InputStream is = url.openStream();
                try {
                    data = new byte[BUFFER_SIZE];
                    length = 0;
                    int read = is.read(data, length, data.length);
                    while(read != -1) {
                        length += read;
                        // The buffer doubles before the next read (8 KiB, 16 KiB, 32 KiB...), so
                        // each read asks for at least one byte. A zero-length read would return 0
                        // and never reach -1.
                        if(length == data.length) {
                            byte [] newData = new byte[2 * data.length];
                            System.arraycopy(data, 0, newData, 0, length);
                            data = newData;
                        }
                        read = is.read(data, length, data.length - length);
                    }
                    if(DEBUG) {
                        Debug.trace("Read %0 bytes for cache.", Integer.toString(length));
                    }
                }
                finally {
                    is.close();
                }
            }
        }

        /**
         * @return InputStream either to the URL (if no caching) or
         * constructed from buffer.
         * @throws IOException on errors opening the URL
         */
        public InputStream getInputStream() throws IOException {
            // With caching, each call returns a fresh stream over the same buffer; without
            // caching, the URL is opened again.
            return cacheDir == null ? url.openStream() : new ByteArrayInputStream(data, 0, length);
        }


        /**
         * Writes the read data to the cache directory.
         */
        public void cache() {
            if(cacheDir != null && createCacheDir(cacheDir)) {
                // The cache file is named after the URL's last path segment, so same-named fonts
                // from different locations share one cache file and overwrite each other.
                String path = url.getPath();
                int slashIx = path.lastIndexOf('/');
                if(slashIx >= 0) {
                    path = path.substring(slashIx + 1);
                }
                try {
                    File cacheFile = new File(cacheDir, path);
                    OutputStream os = new FileOutputStream(cacheFile);
                    try {
                        os.write(data, 0, length);
                    }
                    finally {
                        os.close();
                    }
                }
                catch (IOException e) {
                    if(DEBUG) {
                        Debug.error(e);
                    }
                }
            }
        }
    }
}
