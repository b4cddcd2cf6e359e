package dorlaren.android.customer.map.shared;

/**
 * The lowest version of the app the server still serves, with the message shown to users of an
 * older one.
 */
public class RequiredVersion {

    private String bundleIdentifier;
    private String requiredVersion;
    private String platform;
    private String requiredMessage;
    private String currentVersion;

    public void setBundleIdentifier(String bundleIdentifier) {
        this.bundleIdentifier = bundleIdentifier;
    }

    public String getRequiredVersion() {
        return requiredVersion;
    }

    public void setRequiredVersion(String requiredVersion) {
        this.requiredVersion = requiredVersion;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getRequiredMessage() {
        return requiredMessage;
    }

    public void setRequiredMessage(String requiredMessage) {
        this.requiredMessage = requiredMessage;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }
}
