package net.eldatra;

import kotlin.coroutines.Continuation;

public interface ResourceFetcher {
    Object fetch(
            String str,
            long j,
            Continuation continuation);

    /**
     * Default-argument bridge; mask bit 2 marks the limit parameter as omitted.
     */
    abstract class DefaultImpls {
        public static Object fetchDefaults(
                ResourceFetcher fetcher,
                String str,
                long l,
                Continuation continuation,
                int i,
                Object obj) {
            // A non-null marker signals a super call, which is rejected.
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetch");
            }
            // Default limit: 50 MiB
            if ((i & 2) != 0) {
                // 50 * 1024 * 1024 = 52,428,800, computed in int without overflow and widened to
                // long.
                l = 50 * 1024 * 1024;
            }
            return fetcher.fetch(str, l, continuation);
        }
    }
}
