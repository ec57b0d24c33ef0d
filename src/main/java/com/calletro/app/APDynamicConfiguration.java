/*
 * Keeps one process-wide set of pluggable implementations behind static getters and setters that
 * forward to a lazily created singleton: URL scheme policy, push handling, banner settings and
 * view factory, program reminder handling, activity lifecycle listener, player class and
 * configuration, and Atom feed parser. The private constructor installs default implementations
 * for most slots and leaves the rest null, so their getters can return null until set. Most
 * setters also raise a shared dirty flag, which starts true, so callers can detect changes.
 * registerSerializationAdapters prepares a GsonBuilder with an InterfaceAdapter for each interface
 * type held here.
 */
package com.calletro.app;

import android.content.Context;

import com.calletro.activities.Player;
import com.calletro.activities.base.interfaces.APBaseActivityLifeCycleListenerI;
import com.calletro.atom.parser.AtomFeedParser;
import com.calletro.atom.parser.DefaultAtomFeedParser;
import com.calletro.model.APAdProvider;
import com.calletro.player.BasePlayerConfiguration;
import com.calletro.player.BasePlayerConfigurationImpl;
import com.calletro.util.StringUtil;
import com.calletro.util.UrlScheme.DefaultUrlSchemePolicy;
import com.calletro.util.UrlScheme.UrlSchemePolicyI;
import com.calletro.util.epg.DefaultProgramReminderDialogConfiguration;
import com.calletro.util.epg.DefaultProgramReminderHandler;
import com.calletro.util.epg.ProgramReminderDialogConfigurationI;
import com.calletro.util.epg.ProgramReminderHandlerI;
import com.calletro.util.facebook.model.opengraph.OpenGraphConfigurationI;
import com.calletro.util.push.DefaultPushEventsHandler;
import com.calletro.util.push.PushEventsHandlerI;
import com.calletro.util.serialization.InterfaceAdapter;
import com.calletro.util.ui.banner.APBannerViewController;
import com.calletro.util.ui.banner.APCustomBannerViewFactoryI;
import com.calletro.util.ui.banner.IAPBannerView;
import com.calletro.util.ui.banner.config.DefaultDoubleClickConfiguration;
import com.calletro.util.ui.banner.config.DefaultFreewheelBannerConfiguration;
import com.calletro.util.ui.banner.config.DoubleClickConfiguraionI;
import com.calletro.util.ui.banner.config.FreewheelBannerConfiguraionI;
import com.google.gson.GsonBuilder;

public class APDynamicConfiguration {
    /**
     * Created on the first getInstance call and never replaced; the static getters and setters
     * below all read or write its fields.
     */
    private static APDynamicConfiguration instance;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized APDynamicConfiguration getInstance() {
        if (instance == null) {
            instance = new APDynamicConfiguration();
        }

        return instance;
    }

    // Intentionally does nothing.
    public void touch() {
    }

    /**
     * Static and returns the same builder for chaining; it registers eleven interface types, then
     * lets BasePlayerConfiguration add its own adapters.
     */
    public static GsonBuilder registerSerializationAdapters(GsonBuilder gsonBuilder) {
        gsonBuilder.registerTypeAdapter(OpenGraphConfigurationI.class, new InterfaceAdapter<OpenGraphConfigurationI>());
        gsonBuilder.registerTypeAdapter(UrlSchemePolicyI.class, new InterfaceAdapter<UrlSchemePolicyI>());
        gsonBuilder.registerTypeAdapter(APCustomBannerViewFactoryI.class, new InterfaceAdapter<APCustomBannerViewFactoryI>());
        gsonBuilder.registerTypeAdapter(APBaseActivityLifeCycleListenerI.class, new InterfaceAdapter<APBaseActivityLifeCycleListenerI>());
        gsonBuilder.registerTypeAdapter(PushEventsHandlerI.class, new InterfaceAdapter<PushEventsHandlerI>());
        gsonBuilder.registerTypeAdapter(ProgramReminderHandlerI.class, new InterfaceAdapter<ProgramReminderHandlerI>());
        gsonBuilder.registerTypeAdapter(ProgramReminderDialogConfigurationI.class, new InterfaceAdapter<ProgramReminderDialogConfigurationI>());
        gsonBuilder.registerTypeAdapter(DoubleClickConfiguraionI.class, new InterfaceAdapter<DoubleClickConfiguraionI>());
        gsonBuilder.registerTypeAdapter(BannersConfigurationI.class, new InterfaceAdapter<BannersConfigurationI>());
        gsonBuilder.registerTypeAdapter(AtomFeedParser.class, new InterfaceAdapter<AtomFeedParser>());
        gsonBuilder.registerTypeAdapter(FreewheelBannerConfiguraionI.class, new InterfaceAdapter<FreewheelBannerConfiguraionI>());

        BasePlayerConfiguration.registerSerializationAdapters(gsonBuilder);

        return gsonBuilder;
    }


    /**
     * Has no default and stays null until setOpenGraphConfiguration is called.
     */
    private OpenGraphConfigurationI openGraphConfiguration;

    public static OpenGraphConfigurationI getOpenGraphConfiguration() {
        return getInstance().openGraphConfiguration;
    }

    public static void setOpenGraphConfiguration(OpenGraphConfigurationI openGraphConfiguration) {
        getInstance().openGraphConfiguration = openGraphConfiguration;
        setDirty(true);
    }


    private UrlSchemePolicyI urlSchemePolicy;

    public static UrlSchemePolicyI getUrlSchemePolicy() {
        return getInstance().urlSchemePolicy;
    }

    /**
     * Replaces the DefaultUrlSchemePolicy installed by the constructor and marks the configuration
     * dirty.
     */
    public static void setUrlSchemePolicy(UrlSchemePolicyI urlSchemePolicy) {
        getInstance().urlSchemePolicy = urlSchemePolicy;
        setDirty(true);
    }


    /**
     * Null by default; getCustomBannerView dereferences it, so a factory must be set first or that
     * call throws NullPointerException.
     */
    private APCustomBannerViewFactoryI customBannerViewFactory;

    public static void setCustomBannerViewFactory(APCustomBannerViewFactoryI inFactory) {
        getInstance().customBannerViewFactory = inFactory;
        setDirty(true);
    }

    public static APCustomBannerViewFactoryI getCustomBannerViewFactory() {
        return getInstance().customBannerViewFactory;
    }

    public static IAPBannerView getCustomBannerView(Context context, APBannerViewController bannerViewController, APAdProvider adProvider) {
        return getInstance().customBannerViewFactory.CreateCustomBannerView(context, bannerViewController, adProvider);
    }

    /**
     * Null by default; its accessors sit further down, after setPlayerClass.
     */
    private APBaseActivityLifeCycleListenerI customActivityLifeCycleListener;


    private DoubleClickConfiguraionI doubleClickConfiguration;

    public static DoubleClickConfiguraionI getDoubleClickConfiguration() {
        return getInstance().doubleClickConfiguration;
    }

    /**
     * Unlike most setters here, this one leaves the dirty flag unchanged.
     */
    public static void setDoubleClickConfiguration(DoubleClickConfiguraionI doubleClickConfiguration) {
        getInstance().doubleClickConfiguration = doubleClickConfiguration;
    }

    /**
     * Stored as a class name rather than a Class; null means use the built-in Player activity.
     */
    private String playerClass;

    /**
     * Returns Player.class when no name is set or the stored name cannot be loaded. For example, a
     * class absent at runtime makes Class.forName throw ClassNotFoundException, which is
     * swallowed, and Player.class is returned.
     */
    public static Class getPlayerClass() {
        Class result = Player.class;
        String className = getInstance().playerClass;

        if (!StringUtil.isEmpty(className)) {
            try {
                result = Class.forName(className);
            } catch (ClassNotFoundException e) {

            }
        }

        return result;
    }

    public static void setPlayerClass(Class playerClass) {
        // Only the name is kept, so getPlayerClass reloads it with Class.forName; a null argument
        // throws NullPointerException here.
        getInstance().playerClass = playerClass.getName();
        setDirty(true);
    }

    public static APBaseActivityLifeCycleListenerI getCustomActivityLifeCycleListener() {
        return getInstance().customActivityLifeCycleListener;
    }

    public static void setCustomActivityLifeCycleListener(APBaseActivityLifeCycleListenerI value) {
        getInstance().customActivityLifeCycleListener = value;
        setDirty(true);
    }


    private PushEventsHandlerI pushEventsHandler;

    public static PushEventsHandlerI getPushEventsHandler() {
        return getInstance().pushEventsHandler;
    }

    public static void setPushEventsHandler(PushEventsHandlerI pushEventsHandler) {
        getInstance().pushEventsHandler = pushEventsHandler;
        setDirty(true);
    }


    private BasePlayerConfiguration playerConfiguration;

    /**
     * Lazily creates a BasePlayerConfigurationImpl on first read, so this getter never returns
     * null; setting null just makes the next read create a fresh default.
     */
    public static BasePlayerConfiguration getPlayerConfiguration() {
        if (getInstance().playerConfiguration == null) {
            getInstance().playerConfiguration = new BasePlayerConfigurationImpl();
        }

        return getInstance().playerConfiguration;
    }

    public static void setPlayerConfiguration(BasePlayerConfiguration value) {
        getInstance().playerConfiguration = value;
        setDirty(true);
    }


    private ProgramReminderHandlerI programReminderHandler;

    /**
     * This getter and setEpgRemainderIntentHandler below read and write the same
     * programReminderHandler field despite their differing names.
     */
    public static ProgramReminderHandlerI getProgramRemainderHandler() {
        return getInstance().programReminderHandler;
    }

    public static void setEpgRemainderIntentHandler(ProgramReminderHandlerI programReminderHandler) {
        getInstance().programReminderHandler = programReminderHandler;
        setDirty(true);
    }


    private ProgramReminderDialogConfigurationI programReminderDialogConfiguration;

    public static ProgramReminderDialogConfigurationI getProgramReminderDialogConfiguration() {
        return getInstance().programReminderDialogConfiguration;
    }

    public static void setProgramReminderDialogConfiguration(ProgramReminderDialogConfigurationI programReminderDialogConfiguration) {
        getInstance().programReminderDialogConfiguration = programReminderDialogConfiguration;
        setDirty(true);
    }


    /**
     * Private so that instances come only from getInstance. The open graph configuration, banner
     * view factory, lifecycle listener, player class and player configuration are left null with
     * no default, and the Atom parser is the DefaultAtomFeedParser shared instance.
     */
    private APDynamicConfiguration() {
        openGraphConfiguration = null;
        urlSchemePolicy = new DefaultUrlSchemePolicy();
        customActivityLifeCycleListener = null;
        pushEventsHandler = new DefaultPushEventsHandler();
        customBannerViewFactory = null;
        doubleClickConfiguration = new DefaultDoubleClickConfiguration();
        freewheelBannesConfiguration = new DefaultFreewheelBannerConfiguration();
        bannerConfiguration = new DefaultBannerConfiguration();
        programReminderHandler = new DefaultProgramReminderHandler();
        programReminderDialogConfiguration = new DefaultProgramReminderDialogConfiguration();
        playerClass = null;
        playerConfiguration = null;
        atomParser = DefaultAtomFeedParser.getInstance();
    }


    private AtomFeedParser atomParser;
    /**
     * Instance methods, unlike the static accessors elsewhere, so callers reach them through
     * getInstance(); setting the parser does not mark the configuration dirty.
     */
    public AtomFeedParser getAtomParser() {
        return atomParser;
    }
    public void setAtomParser(AtomFeedParser atomParser) {
        this.atomParser = atomParser;
    }

    /**
     * Static, so there is one flag for the class, and it starts true, so isDirty reports true
     * before any setter runs. Reading or writing it through getInstance() also forces the
     * singleton to exist.
     */
    private static boolean isDirty = true;

    public static boolean isDirty() {
        return getInstance().isDirty;
    }
    /**
     * Callers clear the flag with setDirty(false); any later setter that calls setDirty(true)
     * raises it again.
     */
    public static void setDirty(boolean isDirty) {
        getInstance().isDirty = isDirty;
    }

    private BannersConfigurationI bannerConfiguration;
    /**
     * Replaces the DefaultBannerConfiguration from the constructor and marks the configuration
     * dirty.
     */
    public static void setBannerConfiguration(BannersConfigurationI feedBannersConfiguration) {
        getInstance().bannerConfiguration = feedBannersConfiguration;
        setDirty(true);
    }

    public static BannersConfigurationI getBannerConfiguration() {
        return getInstance().bannerConfiguration;
    }

    private FreewheelBannerConfiguraionI freewheelBannesConfiguration;

    public static FreewheelBannerConfiguraionI getFreewheelBannesConfiguration() {
        return getInstance().freewheelBannesConfiguration;
    }

    /**
     * Replaces the DefaultFreewheelBannerConfiguration from the constructor and marks the
     * configuration dirty.
     */
    public static void setFreewheelBannesConfiguration(FreewheelBannerConfiguraionI freewheelBannesConfiguration) {
        getInstance().freewheelBannesConfiguration = freewheelBannesConfiguration;
        setDirty(true);
    }
}
