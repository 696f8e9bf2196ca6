package com.fenvabex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.common.android.systemfunction.PPSystemFunction;
import com.fenvabex.jni.AdUtils;
import com.fenvabex.jni.ChartboostLevel;
import com.garlavel.device.IFDeviceInfoManager;
import com.garlavel.library.analyticssdk.PPAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.mockwebserver.MockWebServer;

import wj.utils.WJUtils;

/**
 * The start command (see the README), not a test: surefire's default run leaves it out. It runs
 * the app in Robolectric, its Android host here, as Android would:
 *
 *     mvn -B -ntp test -Dtest=Launcher -Dmsgs="12=0,0,-1 ?36 135 ?118 51 wait=16000"
 *
 * The host part: the host application (libconfig.TestVIVOApplication) has created the manifest's
 * providers and pointed the app at the stand-in servers; this starts the manifest's launcher
 * activity, runs the main looper, follows each activity the app starts and prints what the app
 * logs. Then it plays the game's native side, handing each word of -Dmsgs to the bridge:
 *
 *     12 or 12=0,0,-1       a message id, with its param after "="
 *     ?36 or ?36=param      a query; the answer is printed
 *     buy=productId         the game's buy request
 *     back                  the BACK key (the exit flow)
 *     dialog                AppActivity.showDialog()
 *     website               the official-website screen
 *     notch                 IFDeviceInfoManager.initSdk(activity, VIVO), then its notch height
 *     event=category,action PPAnalytics.sendEvent from the game
 *     level=LEVEL_RESUME    an ad level through jni.AdUtils
 *     yes / no              the dialog on screen: its positive / negative button
 *     wait=ms               lets that much time pass
 *
 * The native game stand-in prints what the game is told: "[game] call_cpp_back(...)".
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    private final List<ActivityController<? extends Activity>> running = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void run() throws Exception {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item);
        }
        ShadowLog.stream = System.out;
        // the stand-in servers' own request log would drown the app's
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        say("start " + launch.getComponent().getClassName());
        start(launch);
        for (int i = 0; i < 100 && !(top() instanceof AppActivity); i++) {
            pass(100);
        }
        pass(1000);

        for (String word : System.getProperty("msgs", "").trim().split("\\s+")) {
            if (!word.isEmpty()) {
                play(word);
                pass(500);
            }
        }
        say("done");
    }

    private void play(String word) {
        say("game: " + word);
        int eq = word.indexOf('=');
        String name = eq < 0 ? word : word.substring(0, eq);
        String param = eq < 0 ? null : word.substring(eq + 1);
        switch (name) {
            case "buy":
                WJUtils.sendMessage(WJUtils.MSG_REQUEST_IAP, param);
                break;
            case "back":
                top().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                break;
            case "dialog":
                ((AppActivity) top()).showDialog();
                break;
            case "website":
                PPSystemFunction.openOfficalWebsite();
                break;
            case "notch":
                IFDeviceInfoManager.initSdk(top(), IFDeviceInfoManager.Channel.VIVO);
                pass(500);
                say("notch height " + IFDeviceInfoManager.getInstance().getNotchHeight() + " dp");
                break;
            case "event":
                String[] event = param.split(",", 2);
                PPAnalytics.getInstance().sendEvent(event[0], event.length > 1 ? event[1] : "", (String) null);
                break;
            case "level":
                AdUtils.showChartboost(ChartboostLevel.valueOf(param).ordinal());
                break;
            case "yes":
            case "no":
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                if (dialog != null && dialog.isShowing()) {
                    dialog.getButton("yes".equals(name) ? DialogInterface.BUTTON_POSITIVE
                            : DialogInterface.BUTTON_NEGATIVE).performClick();
                } else {
                    say("no dialog on screen");
                }
                break;
            case "wait":
                pass(Long.parseLong(param));
                break;
            default:
                if (name.startsWith("?")) {
                    say("answer " + name.substring(1) + ": "
                            + WJUtils.sendRetStringMessage(Integer.parseInt(name.substring(1)), param));
                } else {
                    WJUtils.sendMessage(Integer.parseInt(name), param);
                }
        }
    }

    private static void say(String text) {
        System.out.println("[launcher] " + text);
    }

    private Activity top() {
        return running.isEmpty() ? null : running.get(running.size() - 1).get();
    }

    private void start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        running.add(Robolectric.buildActivity(cls, intent).setup());
    }

    /**
     * Lets time pass on the main looper, in steps, giving the app's network threads real time too;
     * follows the activities the app starts and ends the ones that finished.
     */
    private void pass(long millis) {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                    say("activity started: " + next.getComponent().getClassName());
                    try {
                        start(next);
                    } catch (ClassNotFoundException e) {
                        say("no such activity: " + next);
                    }
                } else {
                    say("intent for another app: " + next);
                }
            }
            for (int i = running.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> controller = running.get(i);
                if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                    say("activity finished: " + controller.get().getClass().getName());
                    controller.pause().stop().destroy();
                    running.remove(i);
                }
            }
        }
    }
}
