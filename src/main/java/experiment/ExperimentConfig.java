package experiment;

import android.content.Context;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.common.database.DefaultKV;

import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

import account.AccountHolder;
import account.UserInfo;

/**
 * The experiment switches of this install, kept in the app's key-value store. Mode 2 is the base
 * mode (the privacy agreement is not accepted: no ids, plain user agent, no ad info); otherwise the
 * stored mode applies (1 unless assigned). The group comes from the BI login reply (stored by
 * CacheManager.setUserInfo). One object, reached as instance, INSTANCE or config.
 */
public class ExperimentConfig {

    public static final ExperimentConfig instance = new ExperimentConfig();
    public static final ExperimentConfig INSTANCE = instance;
    public static final ExperimentConfig config = instance;

    static final int MODE_BASE = 2;

    private static final String modeKey = "experiment_mode";
    private static final String sceneKey = "experiment_scene";
    private static final String awardModeKey = "experiment_award_mode";
    private static final String recommendModeKey = "experiment_recommend_mode";
    private static final String shelfIdsSwitchKey = "experiment_shelf_ids_switch";
    private static final String readModeKey = "experiment_read_mode";
    private static final String channelKey = "experiment_channel";
    private static final String enabledKey = "experiment_enabled";
    /** Written by CacheManager.setUserInfo from the BI login reply. */
    static final String groupKey = "login_user_group";
    private static final String agreementKey = "user_agreement";

    /** The reader's page mode (1 reading, the default; 2 copy, 3/4 dragging a selection); the same value as getReadMode. */
    public static final Value pageMode = new Value(() -> instance.getReadMode(), v -> instance.setReadMode(v));
    /** The signed-in account's flag (0 without an account); read only. */
    public static final Value accountFlag = new Value(() -> {
        UserInfo user = AccountHolder.instance.getUserInfo();
        return user == null ? 0 : user.accountFlag;
    }, null);
    /** The page variant, which is the mode. */
    public static final Value pageVariant = new Value(() -> instance.getMode(), null);

    private int mode = 1;
    private int scene;
    private int awardMode;
    private int recommendMode;
    private int shelfIdsSwitch;

    private ExperimentConfig() {
    }

    private static DefaultKV kv() {
        return DefaultKV.getInstance(EvveZaApplication.getContext());
    }

    /** Opens the store with the application context and loads the switches. */
    public void init(Context context) {
        DefaultKV.getInstance(context);
        update();
    }

    /** Loads the stored switches again (at each start). */
    public synchronized void update() {
        DefaultKV kv = kv();
        mode = kv.getValue(modeKey, 1);
        scene = kv.getValue(sceneKey, 0);
        awardMode = kv.getValue(awardModeKey, 0);
        recommendMode = kv.getValue(recommendModeKey, 0);
        shelfIdsSwitch = kv.getValue(shelfIdsSwitchKey, 0);
    }

    /** 2 (base mode) while the privacy agreement is not accepted, else the stored mode. */
    public int getMode() {
        if (!isPrivacyAccepted()) return MODE_BASE;
        return mode;
    }

    /** The mode the user agent is built for (YYPhoneUtil.getUserAgent). */
    public int getUserAgentParam() {
        return getMode();
    }

    public int getGroup() {
        return kv().getValue(groupKey, 0);
    }

    public int getScene() {
        return scene;
    }

    public int getAwardMode() {
        return awardMode;
    }

    public int getRecommendMode() {
        return recommendMode;
    }

    public int getShelfIdsSwitch() {
        return shelfIdsSwitch;
    }

    public int getReadMode() {
        return kv().getValue(readModeKey, 1);
    }

    public void setReadMode(int readMode) {
        kv().putValue(readModeKey, readMode);
    }

    /** The channel of the deep link that installed or opened the app. */
    public void setChannel(String channel) {
        kv().putValue(channelKey, channel == null ? "" : channel);
    }

    public String getDpChan() {
        return kv().getValue(channelKey, "");
    }

    /** Active reports run once the BI login has been reported (onLogin). */
    public boolean isEnabled() {
        return kv().getValue(enabledKey, false);
    }

    /** The BI login was reported: from now on the active reports run. */
    public void onLogin() {
        kv().putValue(enabledKey, true);
    }

    /** Ad info is handed to pages only outside the base mode. */
    public boolean isAdmnEnabled() {
        return getMode() != MODE_BASE;
    }

    public boolean isPrivacyAccepted() {
        return kv().getValue(agreementKey, false);
    }

    public void setPrivacyAccepted(Boolean accepted) {
        kv().putValue(agreementKey, accepted != null && accepted);
    }

    /** An int switch read (and for pageMode written) through get/set; getValue is get. */
    public static final class Value {
        private final IntSupplier getter;
        private final IntConsumer setter;

        Value(IntSupplier getter, IntConsumer setter) {
            this.getter = getter;
            this.setter = setter;
        }

        public int get() {
            return getter.getAsInt();
        }

        public int getValue() {
            return get();
        }

        public void set(int value) {
            if (setter == null) throw new UnsupportedOperationException("read-only switch");
            setter.accept(value);
        }
    }
}
