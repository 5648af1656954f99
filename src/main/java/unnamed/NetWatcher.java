/*
 * Holds process-wide static state for network monitoring and plays out the effect lists returned
 * by the HealthStats state machine. init stores the application context, builds the check service
 * and starts the machine from saved preferences. Each effect list then goes through applyActions
 * in order, which starts checks, moves the main-looper timeout, feeds the status and zone
 * listeners, and posts or cancels notifications. startNetCheck and onCheckDone share pendingCheck
 * under checkLock, so callers join the one unfinished check and wait on its latch. Finished
 * results are posted to the main thread stamped with their completion time.
 */
package unnamed;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import shop.xash.MainActivity;

/**
 * Мониторинг сети: держит таймер таймаута, запускает проверки сети и проигрывает
 * эффекты state-машины ({@link HealthStats}) — уведомления и строку состояния.
 */
public abstract class NetWatcher {

    private static final String TAG = "NetWatch";

    /** Токен отложенного таймаута в {@link #mainHandler}. */
    public static final Object token = new Object();

    /**
     * Null until init runs; init uses it as its run-once guard, and applyActions skips every
     * notification effect while it is null.
     */
    public static volatile Context appContext;
    public static volatile NetCheckService netCheckService;
    public static volatile NetStateHolder stateHolder;
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static final HealthStats healthStats = new HealthStats(new NetRules());

    /**
     * One Runnable serves every timeout: scheduling removes the previous post first, so a new
     * schedule replaces the old one instead of adding a second.
     */
    public static final DelayedTask timeoutTask = new DelayedTask(0);

    /**
     * Guards pendingCheck and the hand-off of a check's result and the release of its latch.
     */
    public static final Object checkLock = new Object();

    /**
     * The check still to be finished, or null; startNetCheck reuses it while its latch is
     * unreleased.
     */
    public static NetCheck pendingCheck;

    /**
     * Gates StatusEffect: while false, network-state lines are dropped.
     */
    public static boolean netStatusEnabled;

    public static LinkCallback statusListener;

    /** The running tunnel's physical network: (network, validated, tracked); null when none runs. */
    public static NetworkState sharedState;

    /**
     * Receives the value of each PublishEvent status; applyActions reads it once per effect and
     * skips it when null.
     */
    public static EngineCallbackSwitch zoneListener = new EngineCallbackSwitch(4);

    /** Запоминает контекст приложения и запускает state-машину с сохранёнными настройками. */
    public static void init(Context context) {
        // повторный вызов ничего не делает
        if (appContext != null) {
            return;
        }
        // Keeping only the application context lets the static fields outlive any activity passed
        // in.
        Context ctx = context.getApplicationContext();
        ConnectivityManager manager = ctx.getSystemService(ConnectivityManager.class);
        // The service gets a pool with no idle core threads and up to 8 threads that exit after 30
        // s idle. Its SynchronousQueue hands each task straight to a thread, so a ninth concurrent
        // task is rejected.
        netCheckService = new NetCheckService(new ConnectivitySwitch(2, manager), new SwitchFactory(2), new ThreadPoolExecutor(0, 8, 30L, TimeUnit.SECONDS, new SynchronousQueue<>()));
        // Assigned before the first applyActions call, so notification effects from the start list
        // already have a context.
        appContext = ctx;
        Context app = ctx;
        SharedPreferences prefs = app.getSharedPreferences("xash.notify", Context.MODE_PRIVATE);
        // Missing keys default to the zone and server notices on and the zone-off notice off.
        boolean zoneOn = prefs.getBoolean("zone", true);
        boolean zoneOff = prefs.getBoolean("zoneOff", false);
        boolean serverUp = prefs.getBoolean("server", true);
        applyActions(healthStats.start(new NotifySettings(zoneOn, zoneOff, serverUp)));
        PermissionChecker.foregroundAdapter = new ListenerAdapter(5, new EngineCallbackSwitch(5));
        // When PermissionChecker.resumedCount is already positive, the machine is reseeded at the
        // current elapsedRealtime with true, and those effects are played as well.
        if (PermissionChecker.resumedCount > 0) {
            applyActions(healthStats.reseed(SystemClock.elapsedRealtime(), true));
        }
    }

    /**
     * Проверка завершена: снимает её с ожидания, публикует результат на главном потоке
     * и будит всех, кто ждёт {@link NetCheck#latch}. Результат устаревшего поколения
     * заменяется пустым снимком.
     */
    public static void onCheckDone(NetCheck pending,
                                   ErrorInfo snapshot,
                                   Network nonVpnNetwork) {
        // The time is taken before waiting for checkLock, so the posted result carries the moment
        // the check finished.
        long now = SystemClock.elapsedRealtime();
        Log.i(TAG, "check ".concat(CollectionUtils.stateOf(snapshot).value));
        synchronized (checkLock) {
            // Only the matching check is cleared, so a different pending check is left in place.
            if (pendingCheck == pending) {
                pendingCheck = null;
            }
            // The result is posted to the main queue before waiters are released.
            mainHandler.post(new CheckResultTask(snapshot, nonVpnNetwork, pending, now));
            // Waiters get the snapshot only if the machine's generation has not moved since the
            // check began. For example, a check started at generation 3 that finishes at 4 yields
            // the default status, while the posted task still receives the real snapshot.
            pending.result = pending.generation == healthStats.generation ? snapshot : AlwaysOnPrefs.defaultStatus();
            // Released after result is set, so a thread returning from await reads the final
            // value.
            pending.latch.countDown();
        }
    }

    /** Проигрывает эффекты, возвращённые state-машиной. */
    public static void applyActions(List<NetEffect> effects) {
        // Read once, so every effect in the list sees the same context.
        Context ctx = appContext;
        for (NetEffect effect : effects) {
            // Singleton effects are matched by equality and effects with data by type; the first
            // matching branch wins.
            if (CollectionUtils.areEqual(effect, StartCheckEffect.INSTANCE)) {
                startNetCheck();
            } else if (effect instanceof ScheduleTimeoutEffect) {
                mainHandler.removeCallbacks(timeoutTask);
                // Handler times are on the uptimeMillis clock, so a delayMs of 5000 fires after
                // five seconds of uptime on the main looper.
                mainHandler.postAtTime(timeoutTask, token,
                        SystemClock.uptimeMillis() + ((ScheduleTimeoutEffect) effect).delayMs);
            } else if (CollectionUtils.areEqual(effect, CancelTimeoutEffect.INSTANCE)) {
                mainHandler.removeCallbacks(timeoutTask);
            } else if (effect instanceof PublishEvent) {
                // Copied to a local so a reassignment cannot null it between the check and the
                // call.
                EngineCallbackSwitch callback = zoneListener;
                if (callback != null) callback.handle(((PublishEvent) effect).status.value);
            } else if (effect instanceof StatusEffect) {
                // строка состояния сети — только при включённом флаге
                if (netStatusEnabled) {
                    LinkCallback listener = statusListener;
                    if (listener != null) {
                        long now = System.currentTimeMillis();
                        TimeZone tz = TimeZone.getDefault();
                        FilterMode status = ((StatusEffect) effect).mode;
                        // первое состояние не публикуется
                        String label;
                        // Ordinals 1 to 3 get a label; any further ordinal throws
                        // IllegalStateFailure and ends the loop.
                        switch (status.ordinal()) {
                            case 0:
                                label = null;
                                break;
                            case 1:     label = "полный доступ"; break;
                            case 2: label = "белые списки"; break;
                            case 3:  label = "нет интернета"; break;
                            default: throw new IllegalStateFailure();
                        }
                        if (label != null) {
                            // Locale.ROOT keeps ASCII digits whatever the device language; the
                            // line reads as the timestamp, a separator and the label.
                            DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
                            format.setTimeZone(tz);
                            listener.onStatus(format.format(new Date(now)) + " · состояние сети: "
                                    + label);
                        }
                    }
                }
            } else if (effect instanceof HealthStatusEvent) {
                // уведомление о белых списках
                if (ctx != null) {
                    HealthStatusEvent event = (HealthStatusEvent) effect;
                    ZoneMode status = event.status;
                    boolean consent = event.consent;
                    String title = "Белые списки в сети";
                    String text;
                    // Each of the three ZoneMode ordinals has its own text; any other ordinal
                    // throws.
                    switch (status.ordinal()) {
                        case 0:
                            text = "В сети действуют белые списки – VPN работает";
                            break;
                        case 1:
                            text = "В сети действуют белые списки – откройте Veltro Link и найдите рабочий сервер";
                            break;
                        case 2:
                            text = "В сети действуют белые списки, сервер не отвечает – откройте Veltro Link";
                            break;
                        default: throw new IllegalStateFailure();
                    }
                    // The 7 matches the number cancelled for ResetEvent; consent and status are
                    // passed through unchanged.
                    AppUtils.postNotice(ctx, 7,
                            "xash.zone.on", title, 3, text, consent,
                            new SwitchTask(6, ctx, status));
                }
            } else if (CollectionUtils.areEqual(effect, ResetEvent.INSTANCE)) {
                if (ctx != null) {
                    try {
                        NotificationManager nm = ctx.getSystemService(
                                NotificationManager.class);
                        if (nm != null) nm.cancel(7);
                    } catch (Exception e) {
                        ErrorLogger.log(e,
                                "not cancelled: ", "ZoneNotice");
                    }
                }
            } else if (CollectionUtils.areEqual(effect, ZoneOffEffect.INSTANCE)) {
                if (ctx != null) {
                    // The 8 pairs with the cancel done for ZoneOffCancelEffect.
                    AppUtils.postNotice(ctx, 8, "xash.zone.off",
                            "Белые списки сняты", 2,
                            "Белые списки сняты – интернет снова работает без ограничений",
                            false, new SwitchAction(9));
                }
            } else if (CollectionUtils.areEqual(effect, ZoneOffCancelEffect.INSTANCE)) {
                if (ctx != null) {
                    try {
                        NotificationManager nm = ctx.getSystemService(
                                NotificationManager.class);
                        if (nm != null) nm.cancel(8);
                    } catch (Exception e) {
                        ErrorLogger.log(e,
                                "not cancelled: ", "ZoneNotice");
                    }
                }
            } else if (effect instanceof ServerDownEvent) {
                // уведомление о том, что сервер не отвечает
                if (ctx != null) {
                    boolean audible = ((ServerDownEvent) effect).audible;
                    try {
                        // Android 13: без разрешения POST_NOTIFICATIONS не показываем
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                                && ctx.checkSelfPermission(
                                Manifest.permission.POST_NOTIFICATIONS)
                                != PackageManager.PERMISSION_GRANTED) {
                            // continue skips only this effect and moves to the next one in the
                            // list.
                            continue;
                        }
                        NotificationManager nm = ctx.getSystemService(
                                NotificationManager.class);
                        if (nm == null) continue;
                        // On API 26 and up a notification needs its channel, so it is created
                        // before posting; recreating an existing channel does not reset the
                        // importance the user chose.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            ChannelFactory.ensureInitialized();
                            nm.createNotificationChannel(ChannelFactory.createServerChannel());
                        }
                        // Skipped when the user has turned off all of the app's notifications.
                        if (!new NotificationPermissionChecker(ctx).manager
                                .areNotificationsEnabled()) {
                            continue;
                        }
                        // канал отключён пользователем
                        if (Build.VERSION.SDK_INT
                                >= Build.VERSION_CODES.O) {
                            NotificationChannel channel = ChannelFactory.getServerChannel(nm);
                            if (channel != null && channel.getImportance()
                                    == NotificationManager.IMPORTANCE_NONE) {
                                continue;
                            }
                        }
                        String text = "Сервер не отвечает – откройте Veltro Link";
                        // NEW_TASK is needed because the context here is not an activity.
                        Intent intent = Intent.makeMainActivity(
                                        new ComponentName(ctx, MainActivity.class))
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        PendingIntent open = PendingIntent.getActivity(ctx, 6,
                                intent,
                                PendingIntent.FLAG_IMMUTABLE);
                        // публичная версия для экрана блокировки
                        NotificationBuilder publicBuilder = new NotificationBuilder(ctx, "xash.server");
                        publicBuilder.contentTitle = NotificationBuilder.limitLength("Veltro Link");
                        publicBuilder.contentText = NotificationBuilder.limitLength(text);
                        publicBuilder.notification.icon = android.R.drawable.ic_lock_lock;
                        // Built first because the full notice carries it as its lock-screen
                        // version.
                        Notification notice = publicBuilder.build();

                        NotificationBuilder builder = new NotificationBuilder(ctx, "xash.server");
                        builder.contentTitle = NotificationBuilder.limitLength("Veltro Link");
                        builder.contentText = NotificationBuilder.limitLength(text);
                        builder.notification.icon = android.R.drawable.ic_lock_lock;
                        builder.contentIntent = open;
                        // Tapping dismisses the notice, and reposting under the same id while it
                        // shows does not alert again.
                        builder.setFlag(Notification.FLAG_AUTO_CANCEL, true);
                        builder.setFlag(Notification.FLAG_ONLY_ALERT_ONCE, true);
                        builder.applyDefaults();
                        builder.silent = !audible;
                        builder.publicVersion = notice;
                        // Null actions from the ALERT group are left out.
                        ArrayList<?> actions = CollectionUtils.actionsFor(ctx, NotificationGroup.ALERT);
                        for (Object item : actions) {
                            NotificationAction action = (NotificationAction) item;
                            if (action != null) {
                                builder.actions.add(action);
                            }
                        }
                        // Id 6 is the one HealthCancelEffect cancels.
                        nm.notify(6, builder.build());
                    } catch (Exception e) {
                        // Any exception, from the permission check to notify, is logged so later
                        // effects still run.
                        ErrorLogger.log(e,
                                "not shown: ", "HealthNotice");
                    }
                }
            } else if (CollectionUtils.areEqual(effect, HealthCancelEffect.INSTANCE)) {
                if (ctx != null) {
                    try {
                        NotificationManager nm = ctx.getSystemService(
                                NotificationManager.class);
                        if (nm != null) nm.cancel(6);
                    } catch (Exception e) {
                        ErrorLogger.log(e,
                                "not cancelled: ", "HealthNotice");
                    }
                }
            } else {
                // An unknown effect type throws, and the remaining effects are not played.
                throw new IllegalStateFailure();
            }
        }
    }

    /**
     * Запускает проверку сети в отдельном потоке или возвращает уже идущую.
     * Ожидающие получают результат через {@link NetCheck#latch}.
     */
    public static NetCheck startNetCheck() {
        NetCheckService service = netCheckService;
        if (service == null) {
            // init() ещё не вызван — сразу отдаём пустой результат
            NetCheck none = new NetCheck(SystemClock.elapsedRealtime(),
                    healthStats.generation);
            none.result = AlwaysOnPrefs.defaultStatus();
            none.latch.countDown();
            return none;
        }
        NetCheck running;
        synchronized (checkLock) {
            running = pendingCheck;
            // новую проверку начинаем, только если прежней нет или она завершена
            if (running == null || running.latch.getCount() == 0L) {
                // Stamped with the current generation so onCheckDone can discard a result that
                // arrives after the generation changes.
                NetCheck scope = new NetCheck(SystemClock.elapsedRealtime(),
                        healthStats.generation);
                // Published before the thread starts, so a start failure can be cleared through
                // onCheckDone.
                pendingCheck = scope;
                try {
                    new Thread(new DispatchTask(5, service, scope), "veltro-netcheck").start();
                } catch (Throwable t) {
                    Log.w(TAG, "check not started: ".concat(
                            t.getClass().getSimpleName()));
                    onCheckDone(scope, AlwaysOnPrefs.defaultStatus(), null);
                }
                return scope;
            }
        }
        // A check whose latch is still held is shared with this caller.
        return running;
    }

}
