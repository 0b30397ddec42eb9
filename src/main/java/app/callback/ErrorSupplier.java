/*
 * Lazily builds the exception for one of five fixed failure messages, chosen by the kind given at
 * construction. Kinds 0 and 1 give unchecked RuntimeExceptions about the DNS test. Kind 2 gives a
 * checked Exception about a GeoIP query, and kinds 3 and 4 give checked Exceptions about IPv4 and
 * IPv6 detection. Each get call builds a new instance.
 */
package app.callback;

import java.util.function.Supplier;

public final class ErrorSupplier implements Supplier<Exception> {
    public final int kind;

    public ErrorSupplier(final int kind) {
        this.kind = kind;
    }

    @Override
    public final Exception get() {
        switch (kind) {
            case 0 -> {
                return new RuntimeException(
                    "unable to get dns-test token"
                );
            }
            case 1 -> {
                return new RuntimeException(
                    "unable to create dns-test session"
                );
            }
            case 2 -> {
                return new Exception(
                    "querying geo-ip returns empty"
                );
            }
            case 3 -> {
                return new Exception(
                    "unable to detect IPv4"
                );
            }
            // Kind 4 and any unlisted value, including negative ones, land here.
            default -> {
                return new Exception(
                    "unable to detect IPv6"
                );
            }
        }
    }
}
