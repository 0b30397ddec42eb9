/*
 * Runnable that calls one of two static FirebaseInstallations entry points, c for kind 0 and d for
 * any other kind, passing the stored instance and flag. All three fields are final and set in the
 * constructor, so each run of the same object repeats the same call with the same arguments.
 */
package installations;

import com.google.firebase.installations.FirebaseInstallations;

public final class InstallationsRunnable implements Runnable {
    // Selects which FirebaseInstallations entry point is run
    public final int kind;
    public final FirebaseInstallations installations;
    public final boolean flag;

    public InstallationsRunnable(FirebaseInstallations firebaseInstallations, boolean z, int i) {
        this.kind = i;
        this.installations = firebaseInstallations;
        this.flag = z;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        boolean z = this.flag;
        FirebaseInstallations firebaseInstallations = this.installations;
        switch (i) {
            case 0:
                FirebaseInstallations.c(firebaseInstallations, z);
                return;
            default:
                FirebaseInstallations.d(firebaseInstallations, z);
                return;
        }
    }
}
