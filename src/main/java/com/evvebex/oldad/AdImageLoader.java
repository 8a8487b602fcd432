/*
 * Keeps ad images as files under local storage in a ".lpgamedata" folder, naming each file from
 * the ad name and type. A file arrives either by downloading it on a background thread or by
 * copying a bundled asset from "adimages/". After a successful write, a caller-given version is
 * stored under a caller-given key in the AdLoader settings. loadTexture turns a stored file into a
 * TextureRegion, registers the Texture with ResourceManager, and caches the region in memory by
 * its full path; isCached checks that memory cache before the disk.
 */
package com.evvebex.oldad;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import p.sunmes.les.asset.ResourceManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public final class AdImageLoader {

    /**
     * Every cache lookup, download and copy for an ad resolves to this path under local storage.
     */
    private static String getLocalPath(String adName, AdType type) {
        return Gdx.files.getLocalStoragePath() + "/.lpgamedata/" + buildFileName(adName, type);
    }

    /**
     * Every dot becomes an underscore: "a.b.c" as a full ad becomes "a_b_c_full_" plus
     * AdHub.fullAdVersion plus ".jpg", and any other type becomes "a_b_c.png".
     */
    public static String buildFileName(String adName, AdType type) {
        if (adName == null) {
            return "";
        }

        String name = adName;
        if (type == AdType.fullAd) {
            name = name.replace(".", "_") + "_full_" + AdHub.fullAdVersion + ".jpg";
        }
        else {
            name = name.replace(".", "_") + ".png";
        }
        return name;
    }

    /**
     * Keyed by full local path, not by ad name; loadTexture fills it when it builds a region.
     */
    public static HashMap<String, TextureRegion> textureCache = new HashMap<String, TextureRegion>();

    public static boolean isCached(String adName, AdType type) {
        String localPath = getLocalPath(adName, type);
        // A memory hit counts even if the file has since been deleted.
        if (textureCache.containsKey(localPath)) {
            return true;
        }

        File localFile = new File(localPath);
        // An empty file is treated as not cached.
        if (localFile.exists() && localFile.length() > 0) {
            return true;
        }

        return false;
    }

    public static void downloadAd(String adName, final String key, final int version, final AdType adType) {
        final String localPath = getLocalPath(adName, adType);
        File localFile = new File(localPath);
        // Deleted on the calling thread before the download starts, so isCached reports false,
        // barring a memory hit, until the new file is written.
        if (localFile.exists()) {
            localFile.delete();
        }

        // The network work runs on a new thread and the method returns at once; completion shows
        // only in the file on disk and the stored version.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String remoteUrl = "";
                HttpURLConnection connection = null;
                try {
                    remoteUrl = "http://api.adhost.example/api" + buildFileName(adName, adType);
                    if (Gdx.app.getType() == Application.ApplicationType.iOS) {
                        remoteUrl = remoteUrl.replace("http://", "https://").replace("adpics", "adiospics");
                    }
                    URL url = new URL(remoteUrl);

                    connection = (HttpURLConnection)url.openConnection();
                    // Both timeouts are 10 seconds; a timeout lands in the outer catch, which
                    // deletes the local file.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);

                    int statusCode = connection.getResponseCode();
                    if (statusCode == HttpURLConnection.HTTP_OK) {
                        InputStream stream = connection.getInputStream();
                        Preferences preferences = AdLoader.getSettings();

                        // getContentLength gives -1 when the server sends no length; the file was
                        // deleted above, so the write normally goes ahead either way.
                        long sourceLen = connection.getContentLength();
                        File outFile = new File(localPath);
                        if (! outFile.exists() || outFile.length() != sourceLen) {
                            File parentFile = outFile.getParentFile();
                            if (! parentFile.exists()) {
                                parentFile.mkdirs();
                            }
                            outFile.createNewFile();
                            FileOutputStream outputStream = new FileOutputStream(localPath);
                            try {
                                // The whole response body is held in memory before being written.
                                byte[] bytes = readBytes(stream);
                                outputStream.write(bytes);
                                outputStream.flush();
                                outputStream.close();

                                // The version is stored under key only after the file is fully
                                // written and closed.
                                preferences.putInteger(key, version);
                                preferences.flush();

                                Gdx.app.log("AdImageLoader", "save okay " + localPath + " len:" + sourceLen);
                            }
                            catch (Exception e) {
                                // A failed write closes and removes the partial file and leaves the
                                // stored version unchanged.
                                try {
                                    outputStream.close();
                                }
                                catch (Exception closeError) {}
                                outFile.delete();
                                Gdx.app.error("AdImageLoader", "save fail " + localPath, e);
                            }
                        }
                    }
                    else {
                        // Non-200 status: only logged, no file is written and the stored version
                        // stays as it was.
                        Gdx.app.log("AdImageLoader", "down fail " + remoteUrl + " " + statusCode);
                    }
                }
                catch (Exception e) {
                    File localFile = new File(localPath);
                    localFile.delete();
                    Gdx.app.error("AdImageLoader", "down fail " + remoteUrl + e.getMessage(), e);
                }
                finally {
                    try {
                        // getInputStream can throw on an error response; that is swallowed so
                        // disconnect still runs.
                        if (connection != null && connection.getInputStream() != null) {
                            connection.getInputStream().close();
                        }
                    }
                    catch (Exception e) {}
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();

    }

    /**
     * Reads to end of stream in 1024-byte chunks; the caller's stream is left open.
     */
    private static byte[] readBytes(InputStream in) throws Exception {
        //2.建立内存流
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        //4.建立缓冲区
        byte[] buf = new byte[1024];
        int len = 0;
        //3.读流操作
        while ((len = in.read(buf)) != -1) {
            bout.write(buf, 0, len);
        }
        bout.close();    //关闭输出流
        return bout.toByteArray();
    }

    public static TextureRegion loadTexture(String adName, AdType type) {
        TextureRegion texture = null;
        String localPath = getLocalPath(adName, type);
        try {
            // Lookup order: memory cache, then a texture ResourceManager holds under this path,
            // then the file on disk.
            if (textureCache.containsKey(localPath)) {
                return textureCache.get(localPath);
            }
            Texture textureObject = (Texture) ResourceManager.getInstance().getNamed(localPath);
            if (textureObject == null) {
                if (! Gdx.files.absolute(localPath).exists()) {
                    // A missing file returns null and caches nothing, so a later call tries again.
                    return null;
                }
                textureObject = new Texture(Gdx.files.absolute(localPath));
                // Tracked under the path, so later loads that miss the memory cache reuse this
                // texture.
                ResourceManager.getInstance().trackNamed(localPath, textureObject);
            }
            texture = new TextureRegion(textureObject);
            // A region over ResourceManager's white texture is treated as no image and kept out of
            // the cache.
            if (texture.getTexture() == ResourceManager.getInstance().getWhiteTexture()) { texture = null; }
            else { textureCache.put(localPath, texture); }
        }
        catch (Throwable t) {
            // Any error, including a Throwable from texture creation, is logged and yields null.
            Gdx.app.error("AdImageLoader", "getTextureFromAsset error " + localPath, t);
            texture = null;
        }

        return texture;
    }

    public static void copyBundledAd(String adName, String key, int version, AdType adType) {
        final Preferences preferences = AdLoader.getSettings();
        try {
            // The bundled asset has the same file name that downloads use.
            FileHandle bundledFile = Gdx.files.internal("adimages/" + AdImageLoader.buildFileName(adName, adType));
            if (! bundledFile.exists()) {
                Gdx.app.log("AdImageLoader", "copyAdImg error " + adName + " " + adType + " // File not in assets.");
                return;
            }
            File localFile = new File(AdImageLoader.getLocalPath(adName, adType));
            // A local file of the same length is taken as already copied, and the stored version
            // is left unchanged.
            if (localFile.exists() && localFile.length() == bundledFile.length()) {
                Gdx.app.log("AdImageLoader", "copyed " + adName + " " + adType);
                return;
            }
            File parentFile = localFile.getParentFile();
            if (! parentFile.exists()) {
                parentFile.mkdirs();
            }
            localFile.createNewFile();
            bundledFile.copyTo(new FileHandle(localFile));

            // Reached only after the copy succeeds; any exception skips it, leaving the old
            // version in place.
            preferences.putInteger(key, version);
            preferences.flush();
        }
        catch (Exception e) {
            Gdx.app.error("AdImageLoader", "copyAdImg error " + adName + " " + adType, e);
        }
    }
}
