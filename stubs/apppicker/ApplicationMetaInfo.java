// Stand-in for the app picker library's result item (com.mcsoft.multiapppicker, not served here).
package apppicker;

import java.io.Serializable;

/**
 * One picked app: its package and its launcher label.
 */
public class ApplicationMetaInfo implements Serializable {
    private final String packageName;
    private final String appName;

    public ApplicationMetaInfo(String packageName, String appName) {
        this.packageName = packageName;
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }
}
