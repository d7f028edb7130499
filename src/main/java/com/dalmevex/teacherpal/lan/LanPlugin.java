/*
 * Exposes LAN scope commands to the web layer as a Tauri plugin on Android, all built around a
 * single registered LanEntry. reserveLanScope creates a NetworkLease for the host activity and
 * installs it. manualLanCandidate then claims one candidate route on it. probeLanCapabilities and
 * beginLanScan use that candidate, and the four stage commands plus cancelLanScan drive the scan
 * handle. Every command first requires the main thread, a live host, no destroy and a current
 * native binding, then re-validates with check or checkScan after each step that can change state.
 * Each invoke is answered exactly once through a compare-and-set flag or a ResponseGuard, and
 * failures after a lease or handle exists retire the lease or cancel the handle. nativeBinding
 * moves from 0 to 1 through nativeMarkBound and to 2 on revoke or destroy, and nativeQuery reads
 * the lease from the native side.
 */
package com.dalmevex.teacherpal.lan;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import app.tauri.annotation.Command;
import app.tauri.annotation.TauriPlugin;
import app.tauri.plugin.Invoke;
import app.tauri.plugin.JSObject;
import app.tauri.plugin.Plugin;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import unnamed.CandidateScopeReference;
import unnamed.LanCandidate;
import unnamed.LanCandidateInfo;
import unnamed.LanCandidateRequest;
import unnamed.LanCancelArgs;
import unnamed.LanCompanion;
import unnamed.LanEntry;
import unnamed.LanErrorKind;
import unnamed.LanException;
import unnamed.LanFailure;
import unnamed.LanJson;
import unnamed.LanProbeRequest;
import unnamed.LanReserveRequest;
import unnamed.LanScanArgs;
import unnamed.LanScanHandle;
import unnamed.LanScanKey;
import unnamed.LanScanRequest;
import unnamed.LanScanState;
import unnamed.LanScopeException;
import unnamed.LanScopeStatus;
import unnamed.LanScopes;
import unnamed.LanStageArgs;
import unnamed.LanStageOptions;
import unnamed.NetworkLease;
import unnamed.PhaseTimeout;
import unnamed.ProbeInput;
import unnamed.ResponseGuard;
import unnamed.SecretBytes;
import unnamed.StringArrays;
import unnamed.HostActivity;

@TauriPlugin
public final class LanPlugin extends Plugin {
    public static final boolean supported = false;
    public static final boolean hardwareValidated = false;
    public static final LanCompanion Companion = new LanCompanion();

    /**
     * When false, every command rejects with LAN_UNSUPPORTED before looking at the host, thread or
     * arguments.
     */
    private final boolean candidate;
    /**
     * Called only in reserveLanScope, with the host activity and the parsed ceilings. Its result
     * is cast to NetworkLease, and a failing cast ends in the generic LAN_UNAVAILABLE rejection.
     */
    private final Function2 reserve;
    /**
     * Held weakly so the plugin does not keep the activity alive. A cleared reference makes every
     * command reject with LAN_UNAVAILABLE and makes nativeBound false, and onPause and onDestroy
     * compare their owner against it by identity.
     */
    private final WeakReference<Activity> host;
    /**
     * Set only in onDestroy and never reset, so once true every command, check and nativeQuery
     * refuses for the rest of this instance's life.
     */
    private final AtomicBoolean destroyed;
    /**
     * Holds at most one registered scope. Candidate and scan claims live inside the entry, so
     * replacing it in reserveLanScope drops them, and onDestroy clears it with getAndSet.
     */
    private final AtomicReference<LanEntry> entry;
    // 0: not yet bound, 1: bound to the native authority, 2: revoked
    private final AtomicInteger nativeBinding;

    /**
     * Passes candidate as false, so an instance built this way rejects every command with
     * LAN_UNSUPPORTED. The provider is still supplied so the fields are always non-null.
     */
    public LanPlugin(Activity activity) {
        this(activity, false,
                new CandidateScopeReference(2, LanScopes.INSTANCE, LanScopes.class, "candidate",
                        "candidate$app_universalRelease(Landroid/app/Activity;Lcom/dalmevex/teacherpal/lan/LanCeilings;)Lcom/dalmevex/teacherpal/lan/LanScope;"));
    }

    /**
     * Starts unbound (state 0) with no entry, and bindingCurrent treats state 0 as allowed, so
     * commands work before any native binding happens.
     */
    public LanPlugin(Activity activity, boolean candidate, Function2 provider) {
        super(activity);
        this.candidate = candidate;
        this.reserve = provider;
        this.host = new WeakReference<>(activity);
        this.destroyed = new AtomicBoolean(false);
        this.entry = new AtomicReference<>(null);
        this.nativeBinding = new AtomicInteger(0);
    }

    /**
     * True only on the main looper, before destroy, while the host is reachable and while the
     * binding is 0 or 1. An already bound plugin is still attachable.
     */
    public final boolean nativeAttachable$app_universalRelease() {
        return Objects.equals(Looper.myLooper(), Looper.getMainLooper())
                && !destroyed.get()
                && host.get() != null
                && nativeBinding.get() != 2;
    }

    /**
     * The compareAndSet from 0 to 1 succeeds for exactly one caller. A second call returns false
     * even though the plugin is bound, and a revoked plugin can never become bound because state 2
     * is not 0.
     */
    public final boolean nativeMarkBound$app_universalRelease() {
        return nativeAttachable$app_universalRelease()
                && nativeBinding.compareAndSet(0, 1);
    }

    /**
     * State 2 is terminal: nothing in this class moves it back. The current lease is retired but
     * the entry stays registered, and later commands fail bindingCurrent with LAN_UNAVAILABLE.
     */
    public final void nativeRevoke$app_universalRelease() {
        nativeBinding.set(2);
        final LanEntry e = entry.get();
        if (e != null) e.scope.retire();
    }

    @Override
    public void load(WebView webView) {
        // When loaded off the main thread, after destroy, without a host or after revocation, the
        // plugin revokes itself. The finally still clears the authority's record of it even if
        // retiring the lease throws.
        if (!nativeAttachable$app_universalRelease()) {
            try {
                nativeRevoke$app_universalRelease();
            } finally {
                LanNativeAuthority.INSTANCE.clear$app_universalRelease(this);
            }
            return;
        }
        // Only an attachable plugin is installed. The binding stays at 0 until nativeMarkBound is
        // called.
        LanNativeAuthority.INSTANCE.install$app_universalRelease(this);
    }

    @Override
    public void onPause(HostActivity owner) {
        // Ignores lifecycle events from any owner other than the host activity. Pausing retires
        // the lease but leaves the entry, so a later reserveLanScope may replace it because a
        // retired entry does not count as busy.
        if (host.get() != owner) return;
        final LanEntry e = entry.get();
        if (e != null) e.scope.retire();
    }

    @Override
    public void onDestroy(HostActivity owner) {
        // Ownership is checked first so a foreign owner's destroy changes nothing.
        if (host.get() != owner) return;
        // Destroyed and revoked are set before the entry is detached, so a command racing with
        // this method fails its guards instead of using a half torn-down state.
        destroyed.set(true);
        nativeBinding.set(2);
        final LanEntry e = entry.getAndSet(null);
        LanNativeAuthority.INSTANCE.clear$app_universalRelease(this);
        host.clear();
        // Retiring last works on the detached entry, which no command can reach any more.
        if (e != null) e.scope.retire();
    }

    // Returns 0 when no matching live scope exists. With retire set, returns 1 if the scope was retired;
    // otherwise 1 for a live scope, or 2 when the scope's restricted flag is set.
    public final int nativeQuery$app_universalRelease(String expectedScope, String expectedUuid, long expectedDeadline, long expectedGraceDeadline, boolean retire) {
        // Stays 0 unless the binding, the key, ownership and freshness all match and still match
        // after the work is done.
        int value = 0;
        if (nativeBound$app_universalRelease()) {
            final LanEntry registered = entry.get();
            // Matches on the key's scope string and uuid, which reserveLanScope built from the
            // request scope and the lease uuid.
            if (registered != null
                    && registered.key.scope.equals(expectedScope)
                    && registered.key.uuid.equals(expectedUuid)) {
                final Activity hostActivity = host.get();
                if (hostActivity != null && registered.scope.isOwnedBy(hostActivity)) {
                    final NetworkLease lease = registered.scope;
                    // All three values must equal the lease's current ones. For example, a caller
                    // holding deadline 1000 while the lease now says 2000 gets 0, and this path
                    // leaves the lease untouched.
                    final boolean fresh = expectedUuid.equals(lease.uuid)
                            && expectedDeadline == lease.deadline
                            && expectedGraceDeadline == lease.graceDeadline;
                    int result;
                    if (!fresh) {
                        result = 0;
                    } else if (retire) {
                        // A retire request reports 1 only when this call's retire returns true, so
                        // retiring an already retired lease reports 0.
                        result = lease.retire() ? 1 : 0;
                    } else {
                        try {
                            int state;
                            // The live test runs under the lease lock, with the epoch read first
                            // and retired and network read again afterwards. A restricted live
                            // lease reports 2 and a plain live one reports 1.
                            synchronized (lease.lock) {
                                final long epoch = lease.epoch;
                                if (!lease.retired.get() && lease.network.get() != null && lease.activeRoute() != null
                                        && !lease.retired.get() && lease.epoch == epoch && lease.network.get() != null) {
                                    state = lease.restricted ? 2 : 1;
                                } else {
                                    state = 0;
                                }
                            }
                            // A fresh lease that fails the live test is retired, so later queries
                            // and commands see it as finished.
                            if (state == 0) {
                                lease.retire();
                            }
                            // Retired is read again after leaving the lock, so a retire that
                            // happened meanwhile turns a 1 or 2 into 0.
                            result = lease.retired.get() ? 0 : state;
                        } catch (Exception exception) {
                            // Any exception while testing retires the lease and reports 0.
                            lease.retire();
                            result = 0;
                        } finally {
                            // Runs after every non-retire query of a fresh lease, including
                            // failing ones, but not on the retire path or for a stale lease.
                            lease.endQuery();
                        }
                    }
                    // Binding, entry and host are checked again after the work. If any changed, 0
                    // is returned even though a retire may already have happened.
                    if (nativeBound$app_universalRelease()
                            && entry.get() == registered
                            && host.get() == hostActivity) {
                        value = result;
                    }
                }
            }
        }
        return value;
    }

    /**
     * Stricter than nativeAttachable: it requires state exactly 1, but does not require the main
     * thread.
     */
    public final boolean nativeBound$app_universalRelease() {
        return nativeBinding.get() == 1 && !destroyed.get() && host.get() != null;
    }

    @Command
    public final void reserveLanScope(Invoke invoke) {
        // Guarantees that at most one of resolve or reject reaches this invoke. Every path below
        // goes through it.
        final AtomicBoolean responed = new AtomicBoolean(false);
        if (!candidate) {
            if (responed.compareAndSet(false, true)) {
                try { invoke.reject("LAN_UNSUPPORTED", "LAN_UNSUPPORTED"); } catch (Exception e) {}
            }
            return;
        }
        try {
            final Activity hostActivity = host.get();
            if (hostActivity == null) throw new LanException("LAN_UNAVAILABLE");
            // The same entry guard opens every command. Failing it yields LAN_UNAVAILABLE, whereas
            // later identity checks yield LAN_INVALID_OPERATION.
            if (!Objects.equals(Looper.myLooper(), Looper.getMainLooper()) || destroyed.get() || !bindingCurrent())
                throw new LanException("LAN_UNAVAILABLE");
            // Arguments are parsed before the busy test, so malformed input is reported through
            // the catch blocks even while a scope is live.
            final LanReserveRequest request = LanJson.parseReserveArgs(invoke.getRawArgs());
            final LanEntry registered = entry.get();
            // Only a live lease blocks a new reservation. A retired entry, after cancel, pause or
            // revoke, may be replaced.
            if (registered != null && !registered.scope.retired.get())
                throw new LanException("LAN_BUSY");
            // From here the new lease is owned by this call until it is installed, and any
            // exception retires it.
            final NetworkLease replacement = (NetworkLease) reserve.invoke(hostActivity, request.ceilings);
            try {
                // Re-validates after the provider returns: destroy, binding loss, a host change,
                // foreign ownership or a swapped entry all abandon the new lease.
                if (
                    destroyed.get() || !bindingCurrent()
                    || host.get() != hostActivity
                    || !replacement.isOwnedBy(hostActivity)
                    || entry.get() != registered
                ) throw new LanException("LAN_INVALID_OPERATION");
                // The key pairs the client's scope with the lease's own uuid, so later commands
                // must echo both to pass exact.
                final LanEntry current = new LanEntry(new LanScanKey(request.scope, replacement.uuid), replacement);
                // Installs only if the entry is still the one seen earlier. If another entry
                // appeared, the call fails and the new lease is retired.
                for (;;) {
                    if (entry.compareAndSet(registered, current)) break;
                    if (entry.get() != registered) throw new LanException("LAN_INVALID_OPERATION");
                }
                // Status is read after installing, and check then confirms that the entry is still
                // installed and owned.
                final LanScopeStatus status = replacement.status();
                check(current);
                // A lease that is already retired right after installing is reported as
                // LAN_INVALID_OPERATION. The retired entry stays registered and can be replaced.
                if (status.state.equals("retired")) throw new LanException("LAN_INVALID_OPERATION");
                final JSObject data = LanJson.scopeStatus(current.key, status);
                if (responed.compareAndSet(false, true)) {
                    try {
                        invoke.resolve(data);
                    } catch (Exception e) {
                        // If the response cannot be delivered, the lease is retired so no live
                        // scope is left that the client never learned about.
                        try { replacement.retire(); } catch (Exception ignored) {}
                    }
                }
            } catch (Exception e) {
                // Retires the new lease on any failure after creation, then rethrows so the outer
                // catches choose the code.
                replacement.retire();
                throw e;
            }
        } catch (LanException error) {
            if (responed.compareAndSet(false, true)) {
                try { invoke.reject(error.code, error.code); } catch (Exception e) {}
            }
        } catch (LanScopeException error) {
            // Maps scope failure kinds to codes. Kinds not listed, such as RETIRED, become
            // LAN_UNAVAILABLE, and the same table is used by every command.
            final String code;
            switch (error.kind) {
                case ALREADY_CLAIMED -> code = "LAN_ALREADY_CLAIMED";
                case INVALID_ADDRESS -> code = "LAN_INVALID_ADDRESS";
                case INVALID_OPERATION -> code = "LAN_INVALID_OPERATION";
                case BUSY -> code = "LAN_BUSY";
                default -> code = "LAN_UNAVAILABLE";
            }
            if (responed.compareAndSet(false, true)) {
                try { invoke.reject(code, code); } catch (Exception e) {}
            }
        } catch (Exception e) {
            // Anything else, including cast and parse failures not mapped above, is reported as
            // LAN_UNAVAILABLE.
            if (responed.compareAndSet(false, true)) {
                try { invoke.reject("LAN_UNAVAILABLE", "LAN_UNAVAILABLE"); } catch (Exception ignored) {}
            }
        }
    }

    @Command
    public final void statusLanScope(Invoke invoke) {
        // Reports the status of the registered scope when the key matches exactly.
        final AtomicBoolean responed = new AtomicBoolean(false);
        if (!candidate) {
            if (responed.compareAndSet(false, true)) {
                try { invoke.reject("LAN_UNSUPPORTED", "LAN_UNSUPPORTED"); } catch (Exception e) {}
            }
            return;
        }
        try {
            final Activity hostActivity = host.get();
            if (hostActivity == null) throw new LanException("LAN_UNAVAILABLE");
            if (!Objects.equals(Looper.myLooper(), Looper.getMainLooper()) || destroyed.get() || !bindingCurrent())
                throw new LanException("LAN_UNAVAILABLE");
            // The raw arguments are parsed as an object with the names version and key. Only the
            // key is used, and it must equal the registered entry's key or exact throws
            // LAN_INVALID_OPERATION.
            final LanEntry current = exact(LanJson.parseKey(LanJson.parseObject(invoke.getRawArgs(), StringArrays.asSet(new String[]{"version", "key"})).get("key")));
            final LanScopeStatus status = current.scope.status();
            // Status is read before check, so a scope that stops being current in between is
            // refused rather than reported.
            check(current);
            final JSObject data = LanJson.scopeStatus(current.key, status);
            if (responed.compareAndSet(false, true)) {
                try {
                    invoke.resolve(data);
                } catch (Exception e) {
                    // A failed delivery retires the scope, matching reserveLanScope's rule.
                    try { current.scope.retire(); } catch (Exception ignored) {}
                }
            }
        } catch (LanException error) {
            if (responed.compareAndSet(false, true)) {
                try {
                    invoke.reject(error.code, error.code);
                } catch (Exception e) {}
            }
        } catch (LanScopeException error) {
            final String code;
            switch (error.kind) {
                case ALREADY_CLAIMED -> code = "LAN_ALREADY_CLAIMED";
                case INVALID_ADDRESS -> code = "LAN_INVALID_ADDRESS";
                case INVALID_OPERATION -> code = "LAN_INVALID_OPERATION";
                case BUSY -> code = "LAN_BUSY";
                default -> code = "LAN_UNAVAILABLE";
            }
            if (responed.compareAndSet(false, true)) {
                try { invoke.reject(code, code); } catch (Exception e) {}
            }
        } catch (Exception e) {
            if (responed.compareAndSet(false, true)) {
                try { invoke.reject("LAN_UNAVAILABLE", "LAN_UNAVAILABLE"); } catch (Exception ignored) {}
            }
        }
    }

    @Command
    public final void cancelLanScope(Invoke invoke) {
        // Cancelling resolves even for an unknown key. The entry is only retired, not removed.
        final AtomicBoolean responed = new AtomicBoolean(false);
        if (!candidate) {
            if (responed.compareAndSet(false, true)) {
                try { invoke.reject("LAN_UNSUPPORTED", "LAN_UNSUPPORTED"); } catch (Exception e) {}
            }
            return;
        }
        try {
            final Activity hostActivity = host.get();
            if (hostActivity == null) throw new LanException("LAN_UNAVAILABLE");
            if (!Objects.equals(Looper.myLooper(), Looper.getMainLooper()) || destroyed.get() || !bindingCurrent())
                throw new LanException("LAN_UNAVAILABLE");
            final LanScanKey key = LanJson.parseKey(LanJson.parseObject(invoke.getRawArgs(), StringArrays.asSet(new String[]{"version", "key"})).get("key"));
            final LanEntry cur = entry.get();
            final LanEntry registered;
            // Only the current entry with an equal key is affected, so a stale key resolves
            // without touching the live scope.
            if (cur != null && cur.key.equals(key)) {
                registered = cur;
            } else {
                registered = null;
            }
            // Read before retiring, because retire flips the flag. It is true only when this call
            // found a live matching scope, and false for an unknown key or an already retired one.
            final boolean cancelled = registered != null && !registered.scope.retired.get();
            if (registered != null) registered.scope.retire();
            final JSObject data = LanJson.cancelScope(key, cancelled);
            if (responed.compareAndSet(false, true)) {
                try { invoke.resolve(data); } catch (Exception e) {}
            }
        } catch (LanException error) {
            if (responed.compareAndSet(false, true)) {
                try { invoke.reject(error.code, error.code); } catch (Exception e) {}
            }
        } catch (LanScopeException error) {
            final String code;
            switch (error.kind) {
                case ALREADY_CLAIMED -> code = "LAN_ALREADY_CLAIMED";
                case INVALID_ADDRESS -> code = "LAN_INVALID_ADDRESS";
                case INVALID_OPERATION -> code = "LAN_INVALID_OPERATION";
                case BUSY -> code = "LAN_BUSY";
                default -> code = "LAN_UNAVAILABLE";
            }
            if (responed.compareAndSet(false, true)) {
                try { invoke.reject(code, code); } catch (Exception e) {}
            }
        } catch (Exception e) {
            if (responed.compareAndSet(false, true)) {
                try { invoke.reject("LAN_UNAVAILABLE", "LAN_UNAVAILABLE"); } catch (Exception ignored) {}
            }
        }
    }

    @Command
    public final void beginLanScan(Invoke invoke) {
        // Starts a scan on the registered entry for the candidate that manualLanCandidate claimed.
        final AtomicBoolean responed = new AtomicBoolean(false);
        if (!candidate) {
            if (responed.compareAndSet(false, true)) {
                try { invoke.reject("LAN_UNSUPPORTED", "LAN_UNSUPPORTED"); } catch (Exception e) {}
            }
            return;
        }
        try {
            final Activity hostActivity = host.get();
            if (hostActivity == null) throw new LanException("LAN_UNAVAILABLE");
            if (!Objects.equals(Looper.myLooper(), Looper.getMainLooper()) || destroyed.get() || !bindingCurrent())
                throw new LanException("LAN_UNAVAILABLE");
            final LanScanArgs request = LanJson.parseScanArgs(invoke.getRawArgs());
            final LanEntry registered = exact(request.key);
            final AtomicReference<LanCandidate> targetRef = registered.candidate;
            final AtomicReference<LanScanState> scanRef = registered.scan;
            final LanCandidate claimed = targetRef.get();
            // The request's candidate id must match the claimed candidate exactly, or the call
            // fails with LAN_INVALID_OPERATION.
            final LanCandidate target = claimed != null && claimed.id.equals(request.candidateId) ? claimed : null;
            if (target == null) throw new LanException("LAN_INVALID_OPERATION");
            // One scan per entry: nothing in this class clears the scan slot, so a second begin on
            // the same entry is refused with LAN_ALREADY_CLAIMED.
            if (scanRef.get() != null) throw new LanException("LAN_ALREADY_CLAIMED");
            check(registered);
            // From here the handle is owned by this call, and every failure below cancels it.
            final LanScanHandle handle = registered.scope.reserveLease(target, request.parameters, request.options);
            final LanScanState current = new LanScanState(target, handle);
            try {
                check(registered);
                // The candidate claim and the scan slot are checked again after reserveLease,
                // because either could have changed while it ran.
                if (targetRef.get() != target) throw new LanException("LAN_INVALID_OPERATION");
                // Fills the empty slot or fails if another scan got there first. A failure cancels
                // this call's handle.
                while (!scanRef.compareAndSet(null, current)) {
                    if (scanRef.get() != null) throw new LanException("LAN_INVALID_OPERATION");
                }
                final JSObject data = LanJson.beginScan(registered.key, target.id, handle);
                // The handle's owner must still hold this lease when the response is about to be
                // sent.
                if (!handle.owner.isLeaseHeld(handle)) throw new LanException("LAN_INVALID_OPERATION");
                checkScan(registered, current);
                if (responed.compareAndSet(false, true)) {
                    try {
                        invoke.resolve(data);
                    } catch (Exception e) {
                        // If the response cannot be delivered, the handle is cancelled. The scan
                        // state stays registered.
                        try { handle.cancel(); } catch (Exception ignored) {}
                    }
                }
            } catch (Exception e) {
                // Cancels the handle and rethrows. If the slot was already filled, it keeps this
                // cancelled state.
                handle.cancel();
                throw e;
            }
        } catch (LanException error) {
            if (responed.compareAndSet(false, true)) {
                try {
                    invoke.reject(error.code, error.code);
                } catch (Exception e) {}
            }
        } catch (LanScopeException error) {
            final String code;
            switch (error.kind) {
                case ALREADY_CLAIMED -> code = "LAN_ALREADY_CLAIMED";
                case INVALID_ADDRESS -> code = "LAN_INVALID_ADDRESS";
                case INVALID_OPERATION -> code = "LAN_INVALID_OPERATION";
                case BUSY -> code = "LAN_BUSY";
                default -> code = "LAN_UNAVAILABLE";
            }
            if (responed.compareAndSet(false, true)) {
                try { invoke.reject(code, code); } catch (Exception e) {}
            }
        } catch (Exception e) {
            if (responed.compareAndSet(false, true)) {
                try { invoke.reject("LAN_UNAVAILABLE", "LAN_UNAVAILABLE"); } catch (Exception ignored) {}
            }
        }
    }

    @Command
    public final void probeLanCapabilities(Invoke invoke) {
        // The guard is created first because the answer arrives later in onProbeResult. The guard
        // carries the single-response rule across that callback.
        ResponseGuard guard = new ResponseGuard(invoke);
        if (!candidate) {
            guard.reject("LAN_UNSUPPORTED");
            return;
        }
        try {
            final Activity hostActivity = host.get();
            if (hostActivity == null) throw new LanException("LAN_UNAVAILABLE");
            if (!Objects.equals(Looper.myLooper(), Looper.getMainLooper()) || destroyed.get() || !bindingCurrent())
                throw new LanException("LAN_UNAVAILABLE");
            final LanProbeRequest request = LanJson.parseProbeArgs(invoke.getRawArgs());
            final LanEntry registered = exact(request.key);
            final LanCandidate claimed = registered.candidate.get();
            final LanCandidate target = claimed != null && claimed.id.equals(request.candidateId) ? claimed : null;
            if (target == null) throw new LanException("LAN_INVALID_OPERATION");
            check(registered);
            // On success nothing is answered here. The scheduled send later calls onProbeResult
            // with the same entry, candidate and guard.
            registered.scope.scheduleSend(target, request.options,
                    result -> onProbeResult(registered, target, guard, result));
        } catch (LanException error) {
            guard.reject(error.code);
        } catch (LanScopeException error) {
            final String code;
            switch (error.kind) {
                case ALREADY_CLAIMED -> code = "LAN_ALREADY_CLAIMED";
                case INVALID_ADDRESS -> code = "LAN_INVALID_ADDRESS";
                case INVALID_OPERATION -> code = "LAN_INVALID_OPERATION";
                case BUSY -> code = "LAN_BUSY";
                default -> code = "LAN_UNAVAILABLE";
            }
            guard.reject(code);
        } catch (Exception e) {
            guard.reject("LAN_UNAVAILABLE");
        }
    }

    // Completes a capability probe; the response body is wiped on every path.
    private Unit onProbeResult(LanEntry registered, LanCandidate target, ResponseGuard guard, ProbeInput result) {
        // Captured before any test so the finally can zero it whichever way the method ends.
        final byte[] body = result.secret;
        try {
            final JSObject data;
            try {
                final LanFailure failure = result.failure;
                // A failure, or a success without a body, becomes a code. For example,
                // HTTP_REJECTED gives LAN_HTTP_REJECTED and a missing body with no failure gives
                // LAN_UNAVAILABLE.
                if (failure != null || body == null) {
                    final String code;
                    if (failure == null) {
                        code = "LAN_UNAVAILABLE";
                    } else {
                        switch (failure) {
                            case RETIRED -> code = "LAN_INVALID_OPERATION";
                            case HTTP_REJECTED -> code = "LAN_HTTP_REJECTED";
                            case INVALID_RESPONSE -> code = "LAN_INVALID_CAPABILITIES";
                            default -> code = "LAN_UNAVAILABLE";
                        }
                    }
                    throw new LanException(code);
                }
                // The entry and candidate are checked before and after building the capabilities,
                // so a body parsed for a scope that changed meanwhile is discarded.
                check(registered);
                if (registered.candidate.get() != target) throw new LanException("LAN_INVALID_OPERATION");
                data = LanJson.capabilities(registered.key, target.id, body);
                check(registered);
                if (registered.candidate.get() != target || !target.owner.holds(target))
                    throw new LanException("LAN_INVALID_OPERATION");
                check(registered);
                // If the guard already answered this invoke, the result is dropped without
                // retiring anything.
                if (!guard.responded.compareAndSet(false, true)) return Unit.INSTANCE;
            } catch (LanException error) {
                // Failures in this callback retire the whole scope, not just the probe, and then
                // reject through the guard.
                registered.scope.retire();
                guard.reject(error.code);
                return Unit.INSTANCE;
            } catch (Exception error) {
                registered.scope.retire();
                guard.reject("LAN_UNAVAILABLE");
                return Unit.INSTANCE;
            }
            try {
                // Delivery runs outside the inner try, so a delivery failure retires the scope but
                // does not attempt a second reply.
                guard.invoke.resolve(data);
            } catch (Exception error) {
                try { registered.scope.retire(); } catch (Exception ignored) {}
            }
        } finally {
            // Zeroes the response bytes on every path, including early returns.
            if (body != null) Arrays.fill(body, 0, body.length, (byte) 0);
        }
        return Unit.INSTANCE;
    }

    @Command
    public final void manualLanCandidate(Invoke invoke) {
        // Binds one candidate address and port to the registered entry.
        final AtomicBoolean responed = new AtomicBoolean(false);
        if (!candidate) {
            if (responed.compareAndSet(false, true)) {
                try { invoke.reject("LAN_UNSUPPORTED", "LAN_UNSUPPORTED"); } catch (Exception e) {}
            }
            return;
        }
        try {
            final Activity hostActivity = host.get();
            if (hostActivity == null) throw new LanException("LAN_UNAVAILABLE");
            if (!Objects.equals(Looper.myLooper(), Looper.getMainLooper()) || destroyed.get() || !bindingCurrent())
                throw new LanException("LAN_UNAVAILABLE");
            final LanCandidateRequest request = LanJson.parseCandidateArgs(invoke.getRawArgs());
            final LanEntry registered = exact(request.key);
            // The route is claimed before the entry is checked again, so scope errors from
            // claimRoute reach the mapping below.
            final LanCandidate target = registered.scope.claimRoute(request.address, request.port);
            // Info is taken from the candidate before the final check, so the response describes
            // the candidate that is then stored.
            final LanCandidateInfo info = target.toInfo();
            check(registered);
            final AtomicReference<LanCandidate> targetRef = registered.candidate;
            // Only the first candidate is kept. A second call on the same entry fails with
            // LAN_ALREADY_CLAIMED after its route was claimed.
            for (;;) {
                if (targetRef.compareAndSet(null, target)) break;
                if (targetRef.get() != null) throw new LanException("LAN_ALREADY_CLAIMED");
            }
            final JSObject data = LanJson.manualCandidate(registered.key, info);
            if (responed.compareAndSet(false, true)) {
                try {
                    invoke.resolve(data);
                } catch (Exception e) {
                    // A failed delivery retires the whole scope, since the client does not know a
                    // candidate is held.
                    try { registered.scope.retire(); } catch (Exception ignored) {}
                }
            }
        } catch (LanException error) {
            if (responed.compareAndSet(false, true)) {
                try { invoke.reject(error.code, error.code); } catch (Exception e) {}
            }
        } catch (LanScopeException error) {
            final String code;
            switch (error.kind) {
                case ALREADY_CLAIMED -> code = "LAN_ALREADY_CLAIMED";
                case INVALID_ADDRESS -> code = "LAN_INVALID_ADDRESS";
                case INVALID_OPERATION -> code = "LAN_INVALID_OPERATION";
                case BUSY -> code = "LAN_BUSY";
                default -> code = "LAN_UNAVAILABLE";
            }
            if (responed.compareAndSet(false, true)) {
                try { invoke.reject(code, code); } catch (Exception e) {}
            }
        } catch (Exception e) {
            if (responed.compareAndSet(false, true)) {
                try { invoke.reject("LAN_UNAVAILABLE", "LAN_UNAVAILABLE"); } catch (Exception ignored) {}
            }
        }
    }

    /**
     * The four stage commands differ only in the PhaseTimeout they pass, which selects how the
     * request is parsed and the stage name used in failure responses.
     */
    @Command
    public final void prepareLanScan(Invoke invoke) {
        scanStageCall(invoke, PhaseTimeout.PREPARE);
    }

    @Command
    public final void createLanScanJob(Invoke invoke) {
        scanStageCall(invoke, PhaseTimeout.POST);
    }

    @Command
    public final void revalidateLanScan(Invoke invoke) {
        scanStageCall(invoke, PhaseTimeout.REVALIDATE);
    }

    @Command
    public final void readLanScanDocument(Invoke invoke) {
        scanStageCall(invoke, PhaseTimeout.DOCUMENT);
    }

    @Command
    public final void cancelLanScan(Invoke invoke) {
        // Cancels the running scan on the registered entry for the given candidate.
        final AtomicBoolean responed = new AtomicBoolean(false);
        if (!candidate) {
            if (responed.compareAndSet(false, true)) {
                try { invoke.reject("LAN_UNSUPPORTED", "LAN_UNSUPPORTED"); } catch (Exception e) {}
            }
            return;
        }
        try {
            final Activity hostActivity = host.get();
            if (hostActivity == null) throw new LanException("LAN_UNAVAILABLE");
            if (!Objects.equals(Looper.myLooper(), Looper.getMainLooper()) || destroyed.get() || !bindingCurrent())
                throw new LanException("LAN_UNAVAILABLE");
            final LanCancelArgs request = LanJson.parseCancelArgs(invoke.getRawArgs());
            final LanEntry registered = exact(request.key);
            final LanScanState current = scan(registered, request.candidateId);
            checkScan(registered, current);
            // Read before cancelling. It is true when the scope was still live, and it is reported
            // back to the client.
            final boolean enforces = !registered.scope.retired.get();
            current.handle.cancel();
            // Read after cancel, so the response says whether the job may already have started
            // despite the cancel.
            final boolean jobMayHaveStarted = current.handle.jobMayHaveStarted();
            final JSObject data = LanJson.cancelScan(registered.key, current.candidate.id, enforces, jobMayHaveStarted);
            if (responed.compareAndSet(false, true)) {
                try {
                    invoke.resolve(data);
                } catch (Exception e) {
                    // Cancelling again on delivery failure repeats the same cancel this call
                    // already issued.
                    try { current.handle.cancel(); } catch (Exception ignored) {}
                }
            }
        } catch (LanException error) {
            if (responed.compareAndSet(false, true)) {
                try { invoke.reject(error.code, error.code); } catch (Exception e) {}
            }
        } catch (LanScopeException error) {
            final String code;
            switch (error.kind) {
                case ALREADY_CLAIMED -> code = "LAN_ALREADY_CLAIMED";
                case INVALID_ADDRESS -> code = "LAN_INVALID_ADDRESS";
                case INVALID_OPERATION -> code = "LAN_INVALID_OPERATION";
                case BUSY -> code = "LAN_BUSY";
                default -> code = "LAN_UNAVAILABLE";
            }
            if (responed.compareAndSet(false, true)) {
                try { invoke.reject(code, code); } catch (Exception e) {}
            }
        } catch (Exception e) {
            if (responed.compareAndSet(false, true)) {
                try { invoke.reject("LAN_UNAVAILABLE", "LAN_UNAVAILABLE"); } catch (Exception ignored) {}
            }
        }
    }

    /**
     * Returns the registered entry only when its key equals k. It checks neither retired state nor
     * binding, which callers do through check.
     */
    private final LanEntry exact(LanScanKey k) throws LanException {
        final LanEntry registered = entry.get();
        final LanEntry matched = registered != null && registered.key.equals(k) ? registered : null;
        if (matched == null) throw new LanException("LAN_INVALID_OPERATION");
        return matched;
    }

    /**
     * The scan must exist, carry the requested candidate id, and belong to the entry's current
     * candidate by identity, or LAN_INVALID_OPERATION is thrown.
     */
    private final LanScanState scan(LanEntry e, String candidateId) throws LanException {
        final LanScanState scanCandidate = e.scan.get();
        final LanScanState matched = scanCandidate != null && scanCandidate.candidate.id.equals(candidateId) && e.candidate.get() == scanCandidate.candidate ? scanCandidate : null;
        if (matched == null) throw new LanException("LAN_INVALID_OPERATION");
        return matched;
    }

    /**
     * Passes only when e is still the registered entry, the plugin is not destroyed, the binding
     * is current, the host is alive and the scope is owned by that host. Any miss yields
     * LAN_INVALID_OPERATION.
     */
    private final void check(LanEntry e) throws LanException {
        Activity live = null;
        if (entry.get() == e && !destroyed.get() && bindingCurrent()) {
            live = host.get();
        }
        if (live == null || !e.scope.isOwnedBy(live)) throw new LanException("LAN_INVALID_OPERATION");
    }

    private final void checkScan(LanEntry e, LanScanState s) throws LanException {
        // Adds identity checks for the scan slot and its candidate on top of check.
        check(e);
        if (e.scan.get() != s || e.candidate.get() != s.candidate) throw new LanException("LAN_INVALID_OPERATION");
    }

    private final boolean bindingCurrent() {
        final boolean allowed;
        switch (nativeBinding.get()) {
            // State 0 allows commands, state 1 requires the native authority to still own this
            // plugin, and state 2 refuses.
            case 0 -> allowed = true;
            case 1 -> allowed = LanNativeAuthority.INSTANCE.owns$app_universalRelease(this);
            default -> allowed = false;
        }
        return allowed;
    }

    private final void scanStageCall(Invoke invoke, final PhaseTimeout phase) {
        // The guard is shared with onStageResult, so exactly one reply is sent whether it comes
        // from here or from the callback.
        ResponseGuard guard = new ResponseGuard(invoke);
        if (!candidate) {
            guard.reject("LAN_UNSUPPORTED");
            return;
        }
        try {
            final Activity hostActivity = host.get();
            if (hostActivity == null) throw new LanException("LAN_UNAVAILABLE");
            if (!Objects.equals(Looper.myLooper(), Looper.getMainLooper()) || destroyed.get() || !bindingCurrent())
                throw new LanException("LAN_UNAVAILABLE");
            final LanScanRequest request = LanJson.parseScanRequest(invoke.getRawArgs(), phase);
            final LanEntry registered = exact(request.key);
            final LanScanState scanState = scan(registered, request.candidateId);
            checkScan(registered, scanState);
            try {
                // The answer normally arrives asynchronously through onStageResult.
                registered.scope.requestTicket(scanState.handle, phase, request.nanos, request.scope, request.token,
                        result -> onStageResult(registered, scanState, phase, guard, result));
            } catch (LanScopeException error) {
                // These kinds are rethrown and rejected with their codes. Any other scope failure
                // cancels the scan and resolves a failure object; for example, RETIRED resolves
                // with error "retired".
                if (error.kind == LanErrorKind.ALREADY_CLAIMED || error.kind == LanErrorKind.INVALID_ADDRESS || error.kind == LanErrorKind.BUSY) throw error;
                failScan(registered, scanState, LanJson.stageName(phase), error.kind == LanErrorKind.RETIRED ? "retired" : "unavailable", guard);
            } catch (Exception e) {
                // Unexpected errors while requesting the ticket also become a resolved failure
                // with error "unavailable".
                failScan(registered, scanState, LanJson.stageName(phase), "unavailable", guard);
            }
        } catch (LanException error) {
            guard.reject(error.code);
        } catch (LanScopeException error) {
            final String code;
            switch (error.kind) {
                case ALREADY_CLAIMED -> code = "LAN_ALREADY_CLAIMED";
                case INVALID_ADDRESS -> code = "LAN_INVALID_ADDRESS";
                case INVALID_OPERATION -> code = "LAN_INVALID_OPERATION";
                case BUSY -> code = "LAN_BUSY";
                default -> code = "LAN_UNAVAILABLE";
            }
            guard.reject(code);
        } catch (Exception e) {
            guard.reject("LAN_UNAVAILABLE");
        }
    }

    // Completes a scan stage; the response body is wiped on every path.
    private Unit onStageResult(LanEntry registered, LanScanState scanState, PhaseTimeout phase, ResponseGuard guard, LanStageArgs result) {
        final LanStageOptions grant = result.options;
        final LanFailure failure = result.failure;
        final SecretBytes response = result.secret;
        // Taken up front so the finally can zero it. It is null when there is no response.
        final byte[] body = response != null ? response.input : null;
        try {
            try {
                // Success needs both no failure and a response. A failure takes the failure branch
                // even if a response is present.
                if (failure == null && response != null) {
                    checkScan(registered, scanState);
                    // The data is built with the current jobMayHaveStarted value, and the value is
                    // read again after the grant and scan checks.
                    final JSObject data = LanJson.stageResult(registered.key, scanState.candidate.id, phase, response,
                            grant.handle.jobMayHaveStarted());
                    // A grant that is no longer valid turns a received response into a failure.
                    if (!grant.isValid()) throw new LanException("LAN_INVALID_OPERATION");
                    checkScan(registered, scanState);
                    // Overwrites the earlier value with the latest reading, so the reply reflects
                    // the handle's state at send time.
                    data.put("jobMayHaveStarted", grant.handle.jobMayHaveStarted());
                    if (guard.responded.compareAndSet(false, true)) {
                        try {
                            guard.invoke.resolve(data);
                        } catch (Exception error) {
                            // A failed delivery cancels the scan handle.
                            try { scanState.handle.cancel(); } catch (Exception ignored) {}
                        }
                    }
                } else {
                    // Maps the failure to a stage error name. For example, HTTP_REJECTED gives
                    // "httpRejected" and a null failure gives "unavailable".
                    final String stage = LanJson.stageName(phase);
                    final String error;
                    if (failure == null) {
                        error = "unavailable";
                    } else {
                        switch (failure) {
                            case RETIRED -> error = "retired";
                            case HTTP_REJECTED -> error = "httpRejected";
                            case INVALID_RESPONSE -> error = "invalidResponse";
                            default -> error = "unavailable";
                        }
                    }
                    failScan(registered, scanState, stage, error, guard);
                }
            } catch (LanException error) {
                // LAN_INVALID_RESPONSE becomes "invalidResponse". Every other code, such as
                // LAN_INVALID_OPERATION from checkScan, becomes "retired".
                failScan(registered, scanState, LanJson.stageName(phase),
                        error.code.equals("LAN_INVALID_RESPONSE") ? "invalidResponse" : "retired", guard);
            } catch (Exception error) {
                failScan(registered, scanState, LanJson.stageName(phase), "unavailable", guard);
            }
        } finally {
            // Zeroes the response bytes on every path.
            if (body != null) Arrays.fill(body, 0, body.length, (byte) 0);
        }
        return Unit.INSTANCE;
    }

    /**
     * Always cancels the handle first, then resolves rather than rejects with a structured
     * failure. jobMayHaveStarted is read after the cancel.
     */
    private final void failScan(LanEntry e, LanScanState s, String stage, String error, ResponseGuard guard) {
        try {
            s.handle.cancel();
            final LanScanKey key = e.key;
            final String candidateId = s.candidate.id;
            final boolean started = s.handle.jobMayHaveStarted();
            // An error of "ok" is turned into LAN_UNAVAILABLE instead of a failure object. No
            // caller here passes it.
            if (error.equals("ok")) throw new LanException("LAN_UNAVAILABLE");
            final JSObject data = LanJson.buildFailure(key, candidateId, stage, error, started, null);
            // Shares the guard's single-reply rule, so a failure after another reply is dropped.
            // The handle is still cancelled.
            if (guard.responded.compareAndSet(false, true)) {
                try {
                    guard.invoke.resolve(data);
                } catch (Exception resolveFailure) {
                    try { s.handle.cancel(); } catch (Exception ignored) {}
                }
            }
        } catch (Throwable thrown) {
            // rethrows checked exceptions without declaring them
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Applies the same entry guards and error mapping as the commands, then hands the host and
     * guard to the action, which must answer through the guard on success.
     */
    private final void command(Invoke invoke, Function2 action) {
        ResponseGuard guard = new ResponseGuard(invoke);
        if (!candidate) {
            guard.reject("LAN_UNSUPPORTED");
            return;
        }
        try {
            final Activity hostActivity = host.get();
            if (hostActivity == null) throw new LanException("LAN_UNAVAILABLE");
            if (!Objects.equals(Looper.myLooper(), Looper.getMainLooper()) || destroyed.get() || !bindingCurrent())
                throw new LanException("LAN_UNAVAILABLE");
            action.invoke(hostActivity, guard);
        } catch (LanException error) {
            guard.reject(error.code);
        } catch (LanScopeException error) {
            final String code;
            switch (error.kind) {
                case ALREADY_CLAIMED -> code = "LAN_ALREADY_CLAIMED";
                case INVALID_ADDRESS -> code = "LAN_INVALID_ADDRESS";
                case INVALID_OPERATION -> code = "LAN_INVALID_OPERATION";
                case BUSY -> code = "LAN_BUSY";
                default -> code = "LAN_UNAVAILABLE";
            }
            guard.reject(code);
        } catch (Exception e) {
            guard.reject("LAN_UNAVAILABLE");
        }
    }

    /**
     * The cast to T is erased, so the original throwable is rethrown unchanged. The declared
     * RuntimeException return lets callers write throw sneakyThrow(...) for control flow.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
