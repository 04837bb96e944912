// Stand-in for the HarmonyOS ability shell's HarmonyApplication: here a plain Android Application.
package ohos.abilityshell;

import android.app.Application;

public class HarmonyApplication extends Application {
}
