// Stand-in for the EMUI swipe list's Attributes: how many rows may be open at once.
package huawei.android.widget;

public class Attributes {
    public enum Mode {
        Single, Multiple
    }
}
