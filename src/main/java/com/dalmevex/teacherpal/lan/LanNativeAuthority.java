/*
 * Process-wide registry that holds at most one LanPlugin as the native-bound owner, through a
 * static AtomicReference to a weak reference. install binds a plugin once it has marked itself
 * bound, revoking any previous owner. clear drops the binding only for the plugin that holds it.
 * state and retire pass checked arguments to the bound owner's nativeQuery and return 0 whenever
 * the input, the owner or the binding does not hold up.
 */
package com.dalmevex.teacherpal.lan;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicReference;

public final class LanNativeAuthority {
    public static final LanNativeAuthority INSTANCE = new LanNativeAuthority();
    private static final AtomicReference<WeakReference<LanPlugin>> binding = new AtomicReference<WeakReference<LanPlugin>>(null);

    private LanNativeAuthority() {
    }

    /**
     * Returns true only if the plugin is attachable and ends up bound. An owner that is already
     * bound gets its current bound flag back instead of being installed again.
     */
    public final boolean install$app_universalRelease(LanPlugin owner) {
        owner.getClass();
        if (!owner.nativeAttachable$app_universalRelease()) {
            return false;
        } else {
            WeakReference<LanPlugin> current = binding.get();
            if ((current != null ? current.get() : null) == owner) {
                return owner.nativeBound$app_universalRelease();
            } else {
                if (!owner.nativeMarkBound$app_universalRelease()) {
                    return false;
                } else {
                    // The previous owner is revoked before the swap. Any exception revokes this
                    // owner's own mark, so it is never left marked without being bound.
                    try {
                        if (current != null) {
                            LanPlugin previous = current.get();
                            if (previous != null) {
                                previous.nativeRevoke$app_universalRelease();
                            }
                        }

                        WeakReference<LanPlugin> replacement = new WeakReference<LanPlugin>(owner);

                        // Exits either on a successful swap or once another thread has changed the
                        // binding.
                        while (true) {
                            if (binding.compareAndSet(current, replacement)) {
                                return true;
                            }

                            // Another binding won the race: give up the mark taken above.
                            if (binding.get() != current) {
                                owner.nativeRevoke$app_universalRelease();
                                return false;
                            }
                        }
                    } catch (Exception failure) {
                        owner.nativeRevoke$app_universalRelease();
                        return false;
                    }
                }
            }
        }
    }

    /**
     * A plugin that is not the bound owner, or a binding whose weak reference was collected,
     * leaves the binding untouched.
     */
    public final void clear$app_universalRelease(LanPlugin owner) {
        owner.getClass();
        WeakReference<LanPlugin> current = binding.get();
        if ((current != null ? current.get() : null) == owner) {
            while (true) {
                if (binding.compareAndSet(current, null)) {
                    return;
                }

                if (binding.get() != current) {
                    return;
                }
            }
        }
    }

    public final boolean owns$app_universalRelease(LanPlugin owner) {
        owner.getClass();
        WeakReference<LanPlugin> current = binding.get();
        LanPlugin bound = current != null ? current.get() : null;
        return bound == owner && owner.nativeBound$app_universalRelease();
    }

    public static final int state(String scope, String uuid, long deadline, long graceDeadline) {
        return INSTANCE.query(scope, uuid, deadline, graceDeadline, false);
    }

    public static final int retire(String scope, String uuid, long deadline, long graceDeadline) {
        return INSTANCE.query(scope, uuid, deadline, graceDeadline, true);
    }

    /**
     * scope and uuid must both be 36 characters, deadline and graceDeadline must be positive, and
     * graceDeadline must be no later than deadline. For example, deadline 100 with graceDeadline
     * 150 returns 0.
     */
    private final int query(String scope, String uuid, long deadline, long graceDeadline, boolean retire) {
        if (scope == null || uuid == null || scope.length() != 36 || uuid.length() != 36 || deadline <= 0L || graceDeadline <= 0L || graceDeadline > deadline) {
            return 0;
        } else {
            WeakReference<LanPlugin> current = binding.get();
            if (current == null) {
                return 0;
            } else {
                LanPlugin owner = current.get();
                if (owner == null) {
                    // Drop the stale binding unless it was already replaced.
                    while (!binding.compareAndSet(current, null) && binding.get() == current) {
                    }
                    return 0;
                } else {
                    try {
                        // The binding is checked again after the native call, so a result from an
                        // owner that was revoked or replaced while the call ran is discarded as 0.
                        int result = owner.nativeQuery$app_universalRelease(scope, uuid, deadline, graceDeadline, retire);
                        if (binding.get() != current || current.get() != owner || !owner.nativeBound$app_universalRelease()) {
                            return 0;
                        }

                        return result;
                    } catch (Exception failure) {
                        return 0;
                    }
                }
            }
        }
    }
}
