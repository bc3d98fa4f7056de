/*
 * Picks the main coroutine dispatcher once, while the class is initialized. Factories come either
 * from AppPreferences.loadFastServices() or from java.util.ServiceLoader, depending on a system
 * property. The factory with the highest load priority is asked to build the dispatcher along with
 * the full factory list. If there are no factories, creation fails or anything throws, the result
 * is the error dispatcher from MissingMainKt.createDispatcherError instead of an exception.
 */
package app.dispatch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;

import app.coroutines.MainCoroutineDispatcher;
import app.sequences.ServiceLoaderUtils;

public final class MainDispatcherLoader {

    public static final MainDispatcherLoader INSTANCE = new MainDispatcherLoader();

    private MainDispatcherLoader() {
    }

    /**
     * Passes true as the default, so the fast path is taken unless the property turns it off.
     */
    private static final boolean useFastServiceLoader =
            SystemProperties.readBoolean("kotlinx.coroutines.fast.service.loader", true);

    /**
     * Static fields initialize in declaration order, so INSTANCE and useFastServiceLoader must
     * stay above this line. Otherwise loadMainDispatcher would run on a null INSTANCE or read the
     * flag's default false.
     */
    public static final MainCoroutineDispatcher mainDispatcher = INSTANCE.loadMainDispatcher();

    @NonNull
    private MainCoroutineDispatcher loadMainDispatcher() {
        try {
            List<DispatcherFactory> factories;
            if (useFastServiceLoader) {
                factories = AppPreferences.INSTANCE.loadFastServices();
            } else {
                factories = ServiceLoaderUtils.toList(ServiceLoaderUtils.toSequence(
                        ServiceLoader.load(DispatcherFactory.class, DispatcherFactory.class.getClassLoader()).iterator()
                ));
            }

            // An empty factory list gives null here, which falls through to an error dispatcher
            // with no cause.
            DispatcherFactory mainFactory = findHighestPriority(factories);

            if (mainFactory != null) {
                final MainCoroutineDispatcher dispatcher =
                        MissingMainKt.tryCreateDispatcher(mainFactory, factories);
                if (dispatcher != null) {
                    return dispatcher;
                }
            }
            return MissingMainKt.createDispatcherError(null, null);
        } catch (Throwable e) {
            return MissingMainKt.createDispatcherError(e, null);
        }
    }

    // First factory with the highest load priority, or null when there is none.
    @Nullable
    private static DispatcherFactory findHighestPriority(
            @NonNull List<DispatcherFactory> services
    ) {

        DispatcherFactory result = null;
        final Iterator<DispatcherFactory> iterator = services.iterator();
        // The do-while below assumes at least one element, so the empty case returns here first.
        if (!iterator.hasNext()) return null;
        // The comparison is strict, so ties keep the earlier factory: priorities [2, 5, 5] select
        // the first 5.
        do {
            final DispatcherFactory next = iterator.next();
            if (result == null) result = next;
            else if (result.loadPriority() < next.loadPriority()) result = next;
        } while (iterator.hasNext());

        return result;
    }
}
