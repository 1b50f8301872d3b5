package uni.chi.novel;

/**
 * 自动生成的帮助类，有关于应用程序的信息
 */
public final class BuildConfig {
    // 用于应用程序包名
    public static final String APPLICATION_ID = "uni.chi.novel";
    // 构建类型名称
    public static final String BUILD_TYPE = "release";
    // 是否为调试构建
    public static final boolean DEBUG = false;
    // 版本代码
    public static final int VERSION_CODE = 140;
    // 版本名称
    public static final String VERSION_NAME = "1.4.0";
}
