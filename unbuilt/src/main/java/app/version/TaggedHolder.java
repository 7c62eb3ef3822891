/*
 * Holds one loosely typed value whose meaning is chosen by kind, and exposes methods for several
 * unrelated uses that each cast value to the type they expect. Notification-style accessors read a
 * Bundle and fall back from "gcm.n." keys to their "gcm.notification." form; file getters read a
 * FileSet; image accessors read an Image.Plane; onSurfaceRequested sets up a SettingsView's
 * preview; create builds an object chosen by kind. A method used on a holder with a different
 * payload fails at its cast.
 */
package app.version;

import android.app.Application;
import android.content.res.Resources;
import android.graphics.Rect;
import android.media.Image;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.util.Rational;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.camera.camera2.internal.compat.quirk.ExtraCroppingQuirk;
import androidx.camera.camera2.internal.compat.quirk.ExtraSupportedSurfaceCombinationsQuirk;
import androidx.camera.camera2.internal.compat.quirk.SmallDisplaySizeQuirk;
import androidx.camera.camera2.internal.compat.quirk.TorchFlashRequiredFor3aUpdateQuirk;

import app.adload.AdLoaderClient;

import app.ads.MediaViewState;

import app.analytics.EventListenerAdapter;

import app.binding.TaskDispatcher;

import app.camera.ExecutorHolder;
import app.camera.MotionState;
import app.camera.SurfaceRequest;

import app.context.ContextExecutors;

import app.contract.HolderContract;

import app.dispatch.CropRectHolder;
import app.dispatch.DispatchCallback;
import app.dispatch.PreviewImpl;
import app.dispatch.SettingsView;
import app.dispatch.StateObserver;
import app.dispatch.SurfaceImpl;
import app.dispatch.TextureImpl;

import app.files.FileProvider;

import app.filestore.FileSet;

import app.flow.ProductFlow;

import app.ids.Uuids;

import app.logging.CameraLog;

import app.lookup.LookupSource;

import app.media.AudioCodecRenderer;
import app.media.AudioEventDispatcher;
import app.media.DispatchRunnable;
import app.media.MeasurementReceiver;

import app.medialog.MediaLog;

import app.metadata.SessionMetadata;

import app.prefs.UserPreferences;

import app.profile.SessionFileRecord;

import app.provider.ApplicationHolder;
import app.provider.ApplicationSource;
import app.provider.Checks;
import app.provider.ConfiguredProvider;
import app.provider.DelegateProvider;
import app.provider.ProviderConfig;
import app.provider.ProviderConfigs;
import app.provider.StateHolder;

import app.quirks.DeviceQuirkRegistry;

import app.quirkset.QuirkSet;

import app.render.RenderTarget;

import app.session.SessionError;
import app.session.SessionEvents;

import app.sessionconfig.SessionConfig;

import app.support.Initializer;

import app.surface.CameraSurface;

import app.threads.Threads;

import app.timing.TimedValue;

import app.wrapper.TextViewHelper;

import app.wrapping.ValueWrapper;

import com.google.android.gms.internal.ads.a61;
import com.google.android.gms.internal.ads.em_2;
import com.google.android.gms.measurement.api.AppMeasurementSdk;
import com.google.common.util.concurrent.ListenableFuture;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.MissingFormatArgumentException;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONException;

public final class TaggedHolder implements MotionState, FileProvider, HolderContract, a61, StateHolder {
    /**
     * Payload for the current kind; the (int, boolean) constructor leaves it null.
     */
    public Object value;
    public static volatile TaggedHolder instance;
    /**
     * Set at construction; create uses it to pick a factory branch, and the single-purpose
     * constructors fix it to a constant.
     */
    public final int kind;

    /**
     * Kinds 3, 4 and 5 store a device quirk looked up by class, kind 9 an empty HashMap, and every
     * other kind an empty HashSet, which is the form LibraryVersionInfo.describe expects when this
     * holder is its source.
     */
    public TaggedHolder(int kind) {
        this.kind = kind;
        switch (kind) {
            case 3:
                this.value = DeviceQuirkRegistry.quirks.get(SmallDisplaySizeQuirk.class);
                break;
            case 4:
                this.value = DeviceQuirkRegistry.quirks.get(ExtraSupportedSurfaceCombinationsQuirk.class);
                break;
            case 5:
                this.value = DeviceQuirkRegistry.quirks.get(ExtraCroppingQuirk.class);
                break;
            case 9:
                new Initializer(0);
                this.value = new HashMap();
                break;
            default:
                this.value = new HashSet();
                break;

        }
    }

    /**
     * Stores a copy of the bundle, so later changes to the caller's Bundle do not reach the
     * notification accessors that read it.
     */
    public TaggedHolder(Bundle bundle) {
        this.kind = 11;
        value = new Bundle(bundle);
    }

    public TaggedHolder(int kind, boolean bool){
        this.kind = kind;
    }

    public TaggedHolder(int kind, Object obj){
        this.kind = kind;
        this.value = obj;
    }

    public TaggedHolder(TextView textView){
        this.kind = 28;
        value = new TextViewHelper(textView);
    }

    /**
     * Stores the receiver, then hands the measurement SDK an EventListenerAdapter wrapping this
     * holder.
     */
    public TaggedHolder(AppMeasurementSdk appMeasurementSdk, MeasurementReceiver receiver){
        this.kind = 14;
        value = receiver;
        appMeasurementSdk.a(new EventListenerAdapter(1, this));
    }

    public TaggedHolder(QuirkSet quirks){
        this.kind = 6;
        value = quirks.get(TorchFlashRequiredFor3aUpdateQuirk.class);
    }

    public TaggedHolder(boolean bool){
        this.kind = 8;
        value = new AtomicBoolean(bool);
    }

    /**
     * Example: "gcm.n.title" becomes "title"; keys without the prefix come back unchanged. Here it
     * shortens keys in warning messages.
     */
    public static String stripGcmPrefix(String key) {
        return key.startsWith("gcm.n.") ? key.substring(6) : key;
    }

    /**
     * True only when "gcm.n.e" or its long form "gcm.notification.e" holds exactly "1"; "true",
     * any other value or a missing key gives false.
     */
    public static boolean isMessageFlagSet(Bundle bundle) {
        return "1".equals(bundle.getString("gcm.n.e")) || "1".equals(bundle.getString("gcm.n.e".replace("gcm.n.", "gcm.notification.")));
    }

    public void onEvent(SessionEvents events) {

    }

    public boolean hasKey(String key) {
        return false;
    }

    /**
     * Expects the torch quirk stored by the QuirkSet constructor.
     */
    public boolean shouldUseTorchFor3a() {
        final TorchFlashRequiredFor3aUpdateQuirk quirk = (TorchFlashRequiredFor3aUpdateQuirk) value;

        // False when no quirk was stored; on API 28 and later it is also false when
        // ProductFlow.resolveMode(quirk.a, 5) returns 5, and true in every other case.
        var supported = (quirk != null) && !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && ProductFlow.resolveMode(quirk.a, 5) == 5);

        CameraLog.debug("UseFlashModeTorchFor3aUpdate", "shouldUseFlashModeTorch: " + supported);

        return supported;
    }

    public void flushPending() {
        ExecutorHolder holdable = (ExecutorHolder) value;
        // The pending orientation is taken and cleared in one step under its own monitor, so a
        // value is either handled by this call or still pending for the next.
        synchronized (holdable.pendingOrientation) {
            Integer orientation = (Integer) holdable.pendingOrientation.getAndSet(null);
            // Null means nothing is pending; a pending value equal to the current orientation is
            // dropped without reapplying.
            if (orientation != null) {
                if (orientation.intValue() != holdable.getOrientation()) {
                    holdable.applyOrientation();
                }
                return;
            }
        }
    }

    public void setScaleType(final ImageView.ScaleType scaleType) {
        em_2 adapter = ((MediaViewState) value).delegate;
        // A missing delegate or a null scale type is ignored; a RemoteException from the delegate
        // is logged and not rethrown.
        if (adapter != null && scaleType != null) {
            try {
                adapter.h2(new ValueWrapper(scaleType));
            } catch (RemoteException e) {
                UserPreferences.logError("Unable to call setMediaViewImageScaleType on delegate", e);
            }
        }
    }

    /**
     * The file getters below expect a FileSet payload.
     */
    @Override
    public File getBackupFile() {
        return (File) ((FileSet) value).backupFile;
    }

    @Override
    public File getTempFile() {
        return (File) ((FileSet) value).tempFile;
    }

    @Override
    public void onSurfaceRequested(SurfaceRequest surfaceRequest) {
        // Off the main thread, the request is handed to a TaskDispatcher run on the view context's
        // main executor and nothing else is done here; the view work below runs only on the main
        // thread.
        if (!Threads.isMainThread()) {
            Executor executor = ContextExecutors.mainExecutor(((SettingsView) value).getContext());
            Runnable runnable = new TaskDispatcher(1, this, surfaceRequest);
            executor.execute(runnable);
        } else {
            CameraLog.debug("PreviewView", "Surface requested by Preview.");
            CameraSurface surface = surfaceRequest.surface;
            ((SettingsView) value).surfaceInfo = surface.getInfo();
            CropRectHolder cropHolder = ((SettingsView) value).cropHolder;
            Rect rect = surface.getInfo().getCropRect();
            new Rational(rect.width(), rect.height());
            // The crop rect is published under the holder's monitor, so readers synchronizing on
            // it see a consistent value.
            synchronized (cropHolder) {
                cropHolder.cropRect = rect;
            }
            surfaceRequest.setListener(ContextExecutors.mainExecutor(((SettingsView) value).getContext()), new DispatchCallback(this, surface, surfaceRequest, 0));
            PreviewImpl impl;
            // The current implementation is kept only when it is already a SurfaceImpl and the
            // request does not require a texture. Example: a SurfaceImpl facing a
            // texture-requiring request is replaced by a new TextureImpl, and any other
            // implementation type with no texture need is replaced by a new SurfaceImpl.
            if ((!(((SettingsView) value).implementation instanceof SurfaceImpl)) || SettingsView.requiresTexture(surfaceRequest, ((SettingsView) value).renderMode)) {
                if (SettingsView.requiresTexture(surfaceRequest, ((SettingsView) value).renderMode)) {
                    TextureImpl textureImpl = new TextureImpl((SettingsView) value, ((SettingsView) value).implCallback);
                    impl = textureImpl;
                    // A new texture implementation starts not ready with an empty pending
                    // reference.
                    textureImpl.ready = false;
                    textureImpl.pendingRef = new AtomicReference();
                } else {
                    impl = new SurfaceImpl((SettingsView) value, ((SettingsView) value).implCallback);
                }
                ((SettingsView) value).implementation = impl;
            }
            // The observer is built from the implementation chosen above, so it must come after
            // that choice; storing it in activeObserver replaces any earlier one.
            StateObserver observer = new StateObserver(surface.getInfo(), ((SettingsView) value).previewState, ((SettingsView) value).implementation);
            ((SettingsView) value).activeObserver.set(observer);
            surface.getState().addObserver(ContextExecutors.mainExecutor(((SettingsView) value).getContext()), observer);
            ((SettingsView) value).implementation.attachSurface(surfaceRequest, new DispatchCallback(this, observer, surface));
            // Adds the content view only when it is not already a child, so repeated requests do
            // not add it twice.
            if (((SettingsView) value).indexOfChild(((SettingsView) value).contentView) == -1) {
                ((SettingsView) value).addView(((SettingsView) value).contentView);
            }
        }
    }

    @Override
    public File getLogFile() {
        return (File) ((FileSet) value).logFile;
    }

    @Override
    public SessionMetadata getMetadata() {
        SessionFileRecord record = (SessionFileRecord) ((FileSet) value).record;
        if(null != record) {
            return (SessionMetadata) record.metadata;
        } else {
            return null;
        }
    }

    /**
     * Requires a non-null record, while getMetadata returns null when the record is missing.
     */
    @Override
    public File getCrashFile() {
        return (File) ((SessionFileRecord) ((FileSet) value).record).crashFile;
    }

    @Override
    public File getCacheFile() {
        return (File) ((FileSet) value).cacheFile;
    }

    public void onListen(SessionEvents events) {

    }

    @Override
    public File getStateFile() {
        return (File) ((FileSet) value).stateFile;
    }

    /**
     * Expects a TimedValue payload.
     */
    @Override
    public long getTimestamp() {
        return ((TimedValue) value).timestamp;
    }

    /**
     * Does nothing beyond the cast, which fails for a non-RenderTarget payload, and a
     * NullPointerException when value is null.
     */
    public void touch(){
        ((RenderTarget)value).getClass();
    }

    /**
     * Example: "1", "true" or "TRUE" give true; "0", "yes" or a missing key give false, since
     * Boolean.parseBoolean treats null as false.
     */
    public boolean getBoolean(String key) {
        String result = getBundleString(key);
        return "1".equals(result) || Boolean.parseBoolean(result);
    }

    /**
     * The plane accessors expect an Image.Plane payload.
     */
    public ByteBuffer getBuffer() {
        return ((Image.Plane)value).getBuffer();
    }

    public SessionConfig getEmptyResult() {
        return null;
    }

    public SessionError getValue() {
        return (SessionError) value;
    }

    public Integer getInteger(String key) {
        String result = getBundleString(key);

        // A missing or empty value returns null without a warning; a non-numeric one such as "abc"
        // is logged and also returns null, while "12" returns 12.
        if(!TextUtils.isEmpty(result)) {
            try {
                return Integer.parseInt(result);
            } catch (NumberFormatException e) {
                Log.w("NotificationParams", "Couldn't parse value of " + stripGcmPrefix(key) + "(" + result + ") into an int");
            }
        }

        return null;
    }

    public JSONArray getJsonArray(String key) {
        String result = getBundleString(key);

        // Missing or empty values return null silently; malformed JSON is logged and returns null.
        if(!TextUtils.isEmpty(result)){
            try {
                return new JSONArray(result);
            } catch (JSONException e) {
                Log.w("NotificationParams", "Malformed JSON for key " + stripGcmPrefix(key) + ": " + result + ", falling back to default");
            }
        }

        return null;
    }

    public int getPixelStride() {
        return ((Image.Plane)value).getPixelStride();
    }

    public String getLocalizedString(Resources resources, String packageName, String key) {
        /*
        * Uses the plain value if present, else the string resource named by "<key>_loc_key", formatted with "<key>_loc_args".
        * */
        String result = getBundleString(key);

        if(!TextUtils.isEmpty(result)) {
            return result;
        } else {
            // Example: for key "gcm.n.title" this reads "gcm.n.title_loc_key", which through
            // getBundleString may also come from "gcm.notification.title_loc_key".
            final String localeKey = getBundleString(key + "_loc_key");
            if(TextUtils.isEmpty(localeKey)) {
                return null;
            } else {
                final int localeResourceId = resources.getIdentifier(localeKey, "string", packageName);
                // getIdentifier returns 0 when no string resource of that name exists in the
                // package.
                if(localeResourceId == 0) {
                    Log.w("NotificationParams", stripGcmPrefix(key + "_loc_key") + " resource not found: " + key + " Default value will be used.");
                    return null;
                } else {
                    // Each array element is converted with optString, so non-string elements
                    // become their string form; a missing or malformed args entry leaves the
                    // arguments null.
                    final JSONArray jsonArray = getJsonArray(key + "_loc_args");
                    final String[] localeFormatArgs;
                    if(jsonArray == null) {
                        localeFormatArgs = null;
                    } else {
                        final int jsonLength = jsonArray.length();
                        localeFormatArgs = new String[jsonLength];

                        for(int i = 0; i < jsonLength; ++i) {
                            localeFormatArgs[i] = jsonArray.optString(i);
                        }
                    }

                    // Without arguments the resource is returned unformatted.
                    if(localeFormatArgs == null) {
                        return resources.getString(localeResourceId);
                    } else {
                        try {
                            return resources.getString(localeResourceId, (Object[])localeFormatArgs);
                        } catch (MissingFormatArgumentException e) {
                            // Too few arguments for the format string end up here, and the method
                            // falls through to return null.
                            Log.w("NotificationParams", "Missing format argument for " + stripGcmPrefix(key) + ": " + Arrays.toString(localeFormatArgs) + " Default value will be used.", e);
                        }
                    }
                    return null;
                }
            }
        }
    }

    public int getRowStride() {
        return ((Image.Plane)value).getRowStride();
    }

    public UUID getUuid() {
        return Uuids.DEFAULT;
    }

    public int getVersion() {
        return 1;
    }

    /**
     * Only a missing "gcm.n." key falls back, and only when its "gcm.notification." form exists.
     * Example: with only "gcm.notification.body" present, "gcm.n.body" reads that value; keys
     * without the prefix are read as given, and a key absent in both forms gives null.
     */
    public String getBundleString(String key) {
        if(!((Bundle) value).containsKey(key) && key.startsWith("gcm.n.")) {
            final String reverseGcmKey = !key.startsWith("gcm.n.") ? key : key.replace("gcm.n.", "gcm.notification.");

            if(((Bundle) value).containsKey(reverseGcmKey)) {
                key = reverseGcmKey;
            }
        }

        return ((Bundle) value).getString(key);
    }

    /**
     * Expects an AudioCodecRenderer payload; the error is always logged, then posted to the
     * renderer's event dispatcher only when that dispatcher has a handler.
     */
    public void onAudioSinkError(Exception e) {
        MediaLog.error("MediaCodecAudioRenderer", "Audio sink error", e);

        final AudioEventDispatcher eventDispatcher = ((AudioCodecRenderer) value).audioEvents;
        final Handler handler = eventDispatcher.handler;

        if (handler != null) {
            handler.post(new DispatchRunnable(eventDispatcher, e, 8));
        }
    }

    public Bundle getFilteredData() {
        Bundle filteredData = new Bundle((Bundle) value);
        // Iterates the original bundle's keys while removing from the copy, so removals never
        // disturb the iteration. Example: "from", "google.c.a.e" and "gcm.n.title" leave the first
        // two.
        for (String key : ((Bundle) value).keySet()) {
            // Only "google.c.a." keys and "from" are kept.
            if (!key.startsWith("google.c.a.") && !key.equals("from")) {
                filteredData.remove(key);
            }
        }
        return filteredData;
    }

    @Override
    public Object create() {
       // Kind 24 wraps the Application of an ApplicationSource payload, kind 25 builds a
       // ConfiguredProvider from a LookupSource payload and the default config, and any other kind
       // delegates to a DelegateProvider payload.
       switch (kind){
           case 24: {
               Application application = (Application) ((ApplicationSource) value).application;
               return new ApplicationHolder(application);
           }
           case 25: {
               ProviderConfig config = ProviderConfigs.DEFAULT;
               Checks.checkNotNull(config);

               return new ConfiguredProvider((LookupSource) value, config);
           }

           default: {
               DelegateProvider provider = (DelegateProvider) value;
               // A null delegate provider fails with IllegalStateException rather than a
               // NullPointerException.
               if (provider == null) {
                   throw new IllegalStateException();
               }
               return provider.create();
           }
       }
    }

    /**
     * Requests a banner through the AdLoaderClient payload with its own ad context and a new empty
     * Bundle, and returns the pending result as a ListenableFuture.
     */
    @Override
    public ListenableFuture zza_3() {
        return (ListenableFuture) ((AdLoaderClient) value).loadAd(((AdLoaderClient) value).adContext, null, "BANNER", null, null, 0, null, new Bundle(), null).pending.toFuture();
    }
}
