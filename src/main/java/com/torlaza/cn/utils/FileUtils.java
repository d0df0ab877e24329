/*
 * Builds and creates the app's storage folders under external storage, falling back to the app's
 * internal files directory, and also names new files, measures, formats and deletes files, and
 * keeps a persisted record of downloaded files. initDirs or initUserDirs must run first. They set
 * pathPrefix from the package name and, through generatePath and getStorageDir, fill the cached
 * storageDir. Every instance get*Path method checks storageDir and returns null while it is unset.
 * Folders sit under <storage>/Android/data/<package>/jhq/, with a shared sys subtree and one
 * subtree per user id, each split into image, voice, file, video, icon, temp and other folders.
 * DownLoadFile mirrors its map of FileInfo records into GlobalInfoPreference as JSON after each
 * change.
 */
package com.torlaza.cn.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import cn.common.baselib.utils.Logger;

import com.torlaza.cn.model.FileInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileUtils {
    protected Logger mLogger = Logger.createLogger(this.getClass().getSimpleName());

    private static FileUtils instance = null;
    /**
     * Replaced by initDirs and initUserDirs with the real package name, so the value here applies
     * only to paths built before either has run.
     */
    private static String pathPrefix = "/Android/data/com.torlaza.cn/";
    private static final String commonFilePathName = "jhq/";
    Context context;
    /**
     * Cached by the first getStorageDir call and never reset, so the root picked then serves the
     * whole process. It stays null until a generatePath call has gone through getStorageDir.
     */
    private static File storageDir = null;
    /**
     * Folder type codes for generateFilePath: each selects one subfolder name, and DEFAULT, like
     * any unrecognised code, maps to other.
     */
    public static final int DEFAULT = 0;
    public static final int FILE = 1;
    public static final int IMAGE = 2;
    public static final int VIDEO = 3;
    public static final int VOICE = 4;
    public static final int ICON = 5;
    public static final int TEMP = 6;


    private FileUtils(){
        super();
    }

    /**
     * Creates the shared instance on the first call and hands back the same one afterwards.
     */
    public static FileUtils getInstance(){
        if(instance == null){
            instance = new FileUtils();

        }
        return instance;
    }

    /**
     * Stores the context, rebuilds pathPrefix from the package name, then creates the sys folders
     * other, voice, video, image, file and icon. The temp folder is not made here; getTempPath()
     * creates it on demand. mkdirs also makes missing parents, so the order of these calls does
     * not matter.
     */
    public void initDirs(Context context){
        getInstance().context = context;
        String packageName = context.getPackageName();
        pathPrefix = "/Android/data/"+packageName+"/";

        File file = generateFilePath(DEFAULT, context);
        if(!file.exists()){
            file.mkdirs();
        }
        file = generateFilePath(VOICE, context);
        if(!file.exists()){
            file.mkdirs();
        }
        file = generateFilePath(VIDEO, context);
        if(!file.exists()){
            file.mkdirs();
        }
        file = generateFilePath(IMAGE, context);
        if(!file.exists()){
            file.mkdirs();
        }
        file = generateFilePath(FILE, context);
        if(!file.exists()){
            file.mkdirs();
        }
        file = generateFilePath(ICON, context);
        if(!file.exists()){
            file.mkdirs();
        }
    }

    public void initUserDirs(String userid,Context context){
        // A null, empty or whitespace-only id creates nothing, so no folder is ever made under a
        // blank user segment.
        if(TextUtils.isEmpty(userid) || TextUtils.isEmpty(userid.trim())){
            return;
        }
        String packageName = context.getPackageName();
        // Same prefix rebuild as initDirs, so a user's folders land under the current package even
        // if initDirs has not run yet.
        pathPrefix = "/Android/data/"+packageName+"/";

        File file = generateFilePath(VOICE,userid,context);
        if(!file.exists()){
            file.mkdirs();
        }
        file = generateFilePath(VIDEO,userid, context);
        if(!file.exists()){
            file.mkdirs();
        }
        file = generateFilePath(IMAGE,userid, context);
        if(!file.exists()){
            file.mkdirs();
        }
        file = generateFilePath(FILE,userid, context);
        if(!file.exists()){
            file.mkdirs();
        }
        file = generateFilePath(DEFAULT,userid, context);
        if(!file.exists()){
            file.mkdirs();
        }
        file = generateFilePath(ICON,userid,context);
        if (!file.exists()){
            file.mkdirs();
        }
    }

    /**
     * Maps a type code to a per-user folder without creating it. For example, IMAGE with uid "42"
     * gives <storage>/Android/data/<package>/jhq/42/image/.
     */
    private static File generateFilePath(int type,String uid,Context context) {
        File dir;
        switch (type) {
            case IMAGE:
                dir = generatePath(commonFilePathName+uid+"/image/",context);
                break;
            case VOICE:
                dir = generatePath(commonFilePathName+uid+"/voice/",context);
                break;
            case FILE:
                dir = generatePath(commonFilePathName+uid+"/file/",context);
                break;
            case VIDEO:
                dir = generatePath(commonFilePathName+uid+"/video/",context);
                break;
            case ICON:
                dir = generatePath(commonFilePathName+uid+"/icon/",context);
                break;
            case TEMP:
                dir = generatePath(commonFilePathName+uid+"/temp/",context);
                break;
            default:
                dir = generatePath(commonFilePathName+uid+"/other/",context);
        }
        return dir;
    }

    /**
     * Same mapping as the per-user overload but under the shared sys segment; for example, VOICE
     * gives .../jhq/sys/voice/.
     */
    private static File generateFilePath(int type,Context context) {
        File dir;
        switch (type) {
            case IMAGE:
                dir = generatePath(commonFilePathName+"sys/image/",context);
                break;
            case VOICE:
                dir = generatePath(commonFilePathName+"sys/voice/",context);
                break;
            case FILE:
                dir = generatePath(commonFilePathName+"sys/file/",context);
                break;
            case VIDEO:
                dir = generatePath(commonFilePathName+"sys/video/",context);
                break;
            case ICON:
                dir = generatePath(commonFilePathName+"sys/icon/",context);
                break;
            case TEMP:
                dir = generatePath(commonFilePathName+"sys/temp/",context);
                break;
            default:
                dir = generatePath(commonFilePathName+"sys/other/",context);
        }
        return dir;
    }

    private static File generatePath(String fileName,Context context){
        // pathPrefix starts with a slash, but File(parent, child) still resolves the child inside
        // the storage root rather than as an absolute path.
        String filePath = pathPrefix + fileName;
        return new File(getStorageDir(context), filePath);
    }
    /**
     * Prefers the external storage root and falls back to the app's internal files directory when
     * that root does not exist. The first result is cached in storageDir and reused for every
     * later call.
     */
    private static File getStorageDir(Context context){
        if(storageDir == null){
            storageDir = Environment.getExternalStorageDirectory();
            if(!storageDir.exists()) {
                storageDir = context.getFilesDir();
            }
        }
        return storageDir;
    }
    //在sd卡下面创建image文件夹
    public File getImagePath(String uid){
        // The per-user getters below share this shape. They return null when pathPrefix is empty,
        // uid is empty or storageDir is unset; otherwise they build
        // <storageDir><pathPrefix>jhq/<uid>/<kind>/ and create it if missing. They read storageDir
        // directly instead of calling getStorageDir, so an init method must have run first.
        File fileDir = null;
        if(!TextUtils.isEmpty(pathPrefix) && !TextUtils.isEmpty(uid)&& storageDir!=null){
            String filePath = pathPrefix + commonFilePathName + uid+"/image/";
            fileDir = new File(storageDir, filePath);
            if(!fileDir.exists()){
                fileDir.mkdirs();
            }
        }
        return fileDir;
    }
    public File getVoicePath(String uid){
        File fileDir = null;
        if(!TextUtils.isEmpty(pathPrefix) && !TextUtils.isEmpty(uid)&& storageDir!=null){
            String filePath = pathPrefix + commonFilePathName + uid+"/voice/";
            fileDir = new File(storageDir, filePath);
            if(!fileDir.exists()){
                fileDir.mkdirs();
            }
        }
        return fileDir;
    }
    public File getFilePath(String uid){
        File fileDir = null;
        if(!TextUtils.isEmpty(pathPrefix) && !TextUtils.isEmpty(uid)&& storageDir!=null){
            String filePath = pathPrefix + commonFilePathName + uid+"/file/";
            fileDir = new File(storageDir, filePath);
            if(!fileDir.exists()){
                fileDir.mkdirs();
            }
        }
        return fileDir;
    }
    public File getVideoPath(String uid){
        File fileDir = null;
        if(!TextUtils.isEmpty(pathPrefix) && !TextUtils.isEmpty(uid)&& storageDir!=null){
            String filePath = pathPrefix + commonFilePathName + uid+"/video/";
            fileDir = new File(storageDir, filePath);
            if(!fileDir.exists()){
                fileDir.mkdirs();
            }
        }
        return fileDir;
    }
    public File getIconPath(String uid){
        File fileDir = null;
        if(!TextUtils.isEmpty(pathPrefix) && !TextUtils.isEmpty(uid)&& storageDir!=null){
            String filePath = pathPrefix + commonFilePathName + uid+"/icon/";
            fileDir = new File(storageDir, filePath);
            if(!fileDir.exists()){
                fileDir.mkdirs();
            }
        }
        return fileDir;
    }
    public File getTempPath(String uid){
        File fileDir = null;
        if(!TextUtils.isEmpty(pathPrefix) && !TextUtils.isEmpty(uid)&& storageDir!=null){
            String filePath = pathPrefix + commonFilePathName + uid+"/temp/";
            fileDir = new File(storageDir, filePath);
            if(!fileDir.exists()){
                fileDir.mkdirs();
            }
        }
        return fileDir;
    }
    //在sd卡下面创建image文件夹
    public File getImagePath(){
        // Shared-folder counterparts of the per-user getters, with the same null rules minus the
        // uid check, built under jhq/sys/.
        File fileDir = null;
        if(!TextUtils.isEmpty(pathPrefix) && storageDir!=null){
            String filePath = pathPrefix + commonFilePathName + "sys/image/";
            fileDir = new File(storageDir, filePath);
            if(!fileDir.exists()){
                fileDir.mkdirs();
            }
        }
        return fileDir;
    }
    public File getVoicePath(){
        File fileDir = null;
        if(!TextUtils.isEmpty(pathPrefix) && storageDir!=null){
            String filePath = pathPrefix + commonFilePathName +"sys/voice/";
            fileDir = new File(storageDir, filePath);
            if(!fileDir.exists()){
                fileDir.mkdirs();
            }
        }
        return fileDir;
    }
    public File getFilePath(){
        File fileDir = null;
        if(!TextUtils.isEmpty(pathPrefix) && storageDir!=null){
            String filePath = pathPrefix + commonFilePathName + "sys/file/";
            fileDir = new File(storageDir, filePath);
            if(!fileDir.exists()){
                fileDir.mkdirs();
            }
        }
        return fileDir;
    }
    public File getVideoPath(){
        File fileDir = null;
        if(!TextUtils.isEmpty(pathPrefix) && storageDir!=null){
            String filePath = pathPrefix + commonFilePathName + "sys/video/";
            fileDir = new File(storageDir, filePath);
            if(!fileDir.exists()){
                fileDir.mkdirs();
            }
        }
        return fileDir;
    }
    public File getIconPath(){
        File fileDir = null;
        if(!TextUtils.isEmpty(pathPrefix) && storageDir!=null){
            String filePath = pathPrefix + commonFilePathName + "sys/icon/";
            fileDir = new File(storageDir, filePath);
            if(!fileDir.exists()){
                fileDir.mkdirs();
            }
        }
        return fileDir;
    }
    public File getTempPath(){
        File fileDir = null;
        if(!TextUtils.isEmpty(pathPrefix) && storageDir!=null){
            String filePath = pathPrefix + commonFilePathName + "sys/temp/";
            fileDir = new File(storageDir, filePath);
            if(!fileDir.exists()){
                fileDir.mkdirs();
            }
        }
        return fileDir;
    }
    public File getTestPath(){
        File fileDir = null;
        if(!TextUtils.isEmpty(pathPrefix) && storageDir!=null){
            String filePath = "/test111/";
            fileDir = new File(storageDir, filePath);
            if(!fileDir.exists()){
                fileDir.mkdirs();
            }
        }
        return fileDir;
    }

    public static String getFileName(String path,String type){
        // path is joined as is, so it needs a trailing separator; for example, "/x/" and "amr"
        // give "/x/<uuid>.amr".
        return path+getFileName(type);
    }

    public static String getFileName(String type){
        // A random UUID makes name clashes between generated files practically impossible. An
        // empty type still leaves the trailing dot.
        UUID uuid = UUID.randomUUID();
        return uuid+"."+type;
    }

    public static String getNewImagePath(String type){
        // Each of these three resolves the shared folder through the singleton, so storageDir must
        // already be set. It then appends "/" and a fresh UUID name with the given extension.
        return FileUtils.getInstance().getImagePath()+"/"+ FileUtils.getFileName(type);
    }
    public static String getNewVoicePath(String type){
        return FileUtils.getInstance().getVoicePath()+"/"+ FileUtils.getFileName(type);
    }
    public static String getNewVideoPath(String type){
        return FileUtils.getInstance().getVideoPath()+"/"+ FileUtils.getFileName(type);
    }



    /****
     * 生成目录
     * @param dir
     * @return
     */
    public static String mkDir(Context context, String dir){
        // Returns null without touching the disk when Utils.checkGrantPermission reports the
        // write-storage permission missing.
        if(!Utils.checkGrantPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")){
            return null;
        }
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        // An empty or null dir leaves the path at the external storage root itself.
        if(!TextUtils.isEmpty(dir)){
            filePath += dir;
        }
        File fileDir = new File(filePath);
        if(!fileDir.exists()){
            fileDir.mkdirs();
        }
        // The result ends with a separator, ready for a file name to be appended.
        return fileDir.getAbsolutePath() + File.separator;
    }

    /*****
     * 判断sd卡是否存在
     * @return
     */
    public static boolean isSdcardExist(){
        // True only for read-write mounted storage; a read-only mount reports a different state
        // and gives false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    private static File generateImagePath(String parent,String uid,Context context)
    {
        String filePath = null;
        if(parent == null){
            filePath = pathPrefix + uid+"/image/";
        }else{
            filePath = pathPrefix + parent + "/" + uid+"/image/";
        }

        return new File(getStorageDir(context), filePath);
    }
    private static File generateTempPath(String parent,String uid,Context context)
    {
        String filePath = null;
        if(parent == null){
            filePath = pathPrefix + uid+"/temp/";
        }else{
            filePath = pathPrefix + parent + "/" + uid+"/temp/";
        }

        return new File(getStorageDir(context), filePath);
    }

    public static File getTempPath(File orig)
    {
        // Only derives the name, appending .tmp to the full path: /x/a.mp3 becomes /x/a.mp3.tmp.
        // Nothing is created on disk.
        return new File(orig.getAbsoluteFile() +".tmp");
    }

    // 删除文件目录下的所有文件，然后删除文件夹
    public static void RecursionDeleteFile(File file) {
        // File.delete removes only empty directories, so children are deleted depth first and the
        // directory itself last. A path that does not exist is neither file nor directory and is
        // left alone.
        if (file.isFile()) {
            file.delete();
            return;
        }

        if (file.isDirectory()) {
            File[] childFile = file.listFiles();
            // listFiles returns null when the directory cannot be read; in that case only the
            // directory itself is tried.
            if (childFile == null || childFile.length == 0) {
                file.delete();
                return;
            }
            for (File f : childFile) {
                RecursionDeleteFile(f);
            }
            file.delete();
        }
    }

    public static long getDirSize(File file) {
        // Sums lengths recursively. A null argument, a plain file passed in directly, or an
        // unreadable directory each give 0 at that level.
        if (file == null) {
            return 0;
        }
        if (file.isDirectory()) {
            long size = 0;
            File[] fileList = file.listFiles();
            if (fileList == null) {
                return size;
            }
            for (File f : fileList) {
                if (f.isFile()) {
                    size += f.length();
                } else if (f.isDirectory()) {
                    size += f.length();
                    size += getDirSize(f);
                }
            }
            return size;
        }
        return 0;
    }

    public static String formatFileSize(long fileS) {// 转换文件大小  
        // Picks the unit by thresholds that are powers of 1024: B under 1024, KB under 1048576, MB
        // under 1073741824, G above. For example, 1536 gives 1536/1024.0 = 1.5, formatted as
        // "1.50KB". The pattern's integer digit is optional, so 0 formats as ".00B".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (fileS < 1024) {
            double v=fileS;
            fileSizeString = df.format(v) + "B";
        } else if (fileS < 1048576) {

            fileSizeString = df.format(fileS/1024.0) + "KB";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format(fileS/1024.0/1024.0) + "MB";
        } else {
            fileSizeString = df.format(fileS/1024.0/1024.0/1024.0) + "G";
        }
        return fileSizeString;
    }
    /**
     * 递归删除 文件/文件夹
     *
     * @param file
     */
    public static void DeleteFile(File file) {
        // Same depth-first order as RecursionDeleteFile, but with the existence check done before
        // anything else.
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                if (files == null || files.length == 0) {
                    file.delete();
                    return;
                }
                for (int i = 0; i < files.length; i++) {
                    DeleteFile(files[i]);
                }
                file.delete();
            }
        }
    }

    public static String getExtension(File f){
        String ext = "";
        String s = f.getName();
        // Takes the text after the last dot of the name only, so "clip.amr" gives "amr". A name
        // with no dot, or whose only dot is its first character such as ".nomedia", yields an
        // empty string.
        int i = s.lastIndexOf(".");

        if (i > 0) {
            ext = s.substring(i+1);
        }
        return ext;
    }

    public static String getExtension(String url){
        String ext = "";
        if(TextUtils.isEmpty(url)){return ext;}
        // Works on the raw string, so the last dot anywhere counts; "a/b.amr" gives "amr", and
        // empty or null input gives "".
        int i = url.lastIndexOf(".");
        if (i > 0) {
            ext = url.substring(i+1);
        }
        return ext;
    }

    // 根据路径得到文件的Extension作为mime
    public static String getMimeType(String path) {
        File file = new File(path);
        String type = FileUtils.getExtension(file);
        MimeTypeMap map = MimeTypeMap.getSingleton();
        // MimeTypeMap returns null when it has no mapping for the extension, including the empty
        // extension of a name without one.
        return map.getMimeTypeFromExtension(type);
    }

    // 读取文件内容为字节数组，失败时返回null
    public static byte[] File2byte(String filePath) {
        // Copies the file through a 1024-byte buffer into memory, so the whole file has to fit in
        // the heap. buffer is assigned only after the copy finishes, so any exception leaves it
        // null.
        byte[] buffer = null;
        try {
            File file = new File(filePath);
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            fis.close();
            bos.close();
            buffer = bos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buffer;
    }

    public static class DownLoadFile{

        private static String APK_CONTENTTYPE = "application/vnd.android.package-archive";
        private static String PNG_CONTENTTYPE = "image/png";
        private static String JPG_CONTENTTYPE = "image/jpg";
        private static String fileSuffix = "";
        /**
         * Keyed by the string callers pass; downloadVoice uses the download URL. Loaded lazily
         * from GlobalInfoPreference and written back in full after each change. The LinkedHashMap
         * keeps insertion order both in memory and in the stored JSON.
         */
        public static Map<String,FileInfo> downLoadFiles;

        /**
         * All static synchronized methods here share the DownLoadFile class lock. Gson yields null
         * when no list has been stored, and that is replaced by an empty map so later callers can
         * use downLoadFiles without a null check.
         */
        public synchronized static void initDownLoadFileMap(){
            Gson mGson = new Gson();
            downLoadFiles = mGson.fromJson(GlobalInfoPreference.getInstance().getFileDownLoadList(),new TypeToken<LinkedHashMap<String,FileInfo>>(){}.getType());
            if(downLoadFiles == null){
                downLoadFiles = new LinkedHashMap<>();
            }
            Log.i("本地已经下载的文件",GlobalInfoPreference.getInstance().getFileDownLoadList() + "");
        }
        public synchronized static void add(String key,FileInfo value){
            // Entries without a local path are refused, because getValue opens local_path to check
            // the file.
            if(TextUtils.isEmpty(key) || value == null || TextUtils.isEmpty(value.local_path)){
                return;
            }
            if(downLoadFiles == null){
                initDownLoadFileMap();
            }
            downLoadFiles.put(key,value);
            // After a put the map is never empty, so each accepted add rewrites the stored JSON.
            if(downLoadFiles != null && downLoadFiles.size() > 0){
                GlobalInfoPreference.getInstance().setFileDownLoadList(GsonUtils.object2String(downLoadFiles));
            }
        }
        public synchronized static void remove(String key){
            if(TextUtils.isEmpty(key)){
                return;
            }
            if(downLoadFiles == null){
                initDownLoadFileMap();
            }
            // The stored JSON is rewritten even when the key was not present.
            downLoadFiles.remove(key);
            if(downLoadFiles != null){
                GlobalInfoPreference.getInstance().setFileDownLoadList(GsonUtils.object2String(downLoadFiles));
            }
        }
        /**
         * Returns the record only while its local file still exists. A record whose file is gone
         * returns null but stays in the map. An unknown key gives a null info, the dereference
         * throws, and the catch removes the key and re-saves the list, swallowing any further
         * error.
         */
        public synchronized static FileInfo getValue(String key){
            if(downLoadFiles == null){
                initDownLoadFileMap();
            }
            try{
                FileInfo info = downLoadFiles.get(key);
                File file = new File(info.local_path);
                if(file.exists()){
                    return info;
                }
            }catch (Exception e){
                try{
                    downLoadFiles.remove(key);
                }catch (Exception ee){

                }
                try{
                    GlobalInfoPreference.getInstance().setFileDownLoadList(GsonUtils.object2String(downLoadFiles));
                }catch (Exception ee){

                }
            }
            return null;
        }
        public synchronized static boolean containsKey(String key){
            if(downLoadFiles == null){
                initDownLoadFileMap();
            }
            // Checks the map only, not the disk, so this can be true where getValue returns null.
            return downLoadFiles.containsKey(key);
        }

        public synchronized static boolean containsKeys(List<String> urls){
            if(downLoadFiles == null){
                initDownLoadFileMap();
            }
            // A null or empty list counts as all present. The containsKey calls re-enter the same
            // class lock, which Java allows.
            if(urls == null || urls.size() == 0){
                return true;
            }
            for(String url : urls){
                if(!containsKey(url)){
                    return false;
                }
            }
            return true;
        }

        /***
         * 文件下载回调接口
         */
        public interface FileDownloadCallBack {

            public void downloadFile(String path);

        }
        /**
         * Downloads mHref into the voice folder off the main thread, records it under mHref and
         * hands its path to callBack on the main thread. A failed download calls nothing.
         */
        public  static void downloadVoice(final String mHref,final FileDownloadCallBack callBack){
            // The target name is fixed before the request: a fresh UUID plus the URL's extension
            // in the shared voice folder. Both callbacks can then use the same final variable.
            final String path = getNewVoicePath(getExtension(mHref));
            // A new OkHttpClient is built per call, and enqueue runs the request and both
            // callbacks on OkHttp's background threads.
            new OkHttpClient().newCall(new Request.Builder().url(mHref).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.i("下载失败", mHref + " " + e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Non-2xx responses stop here, so nothing is written, recorded or reported to
                    // the callback.
                    if (!response.isSuccessful()) {
                        Log.i("下载失败", mHref + " " + response.code());
                        return;
                    }
                    // The whole body is read into memory and written at once; try-with-resources
                    // closes the stream even if the write throws.
                    try (FileOutputStream out = new FileOutputStream(path)) {
                        out.write(response.body().bytes());
                    }
                    // Recorded only after the write completes, so getValue finds an existing file
                    // for this URL.
                    add(mHref, new FileInfo(true, path));
                    // Posted to the main looper because onResponse runs on a background thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.downloadFile(path);
                        }
                    });
                }
            });
        }
    }
}
