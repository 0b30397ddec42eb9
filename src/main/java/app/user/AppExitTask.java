/*
 * Runnable whose behaviour is picked by kind. Kind 0 shows a long toast, ignoring any failure to
 * show it, then kills its own process and calls System.exit(0). Every other kind stores 0 under
 * "nw_api_timeout_until" in the preferences.
 */
package app.user;

import android.widget.Toast;

public final class AppExitTask implements Runnable{

    public final int kind;
    public final UserService service;

    public AppExitTask(UserService service, int kind){
        this.kind = kind;
        this.service = service;
    }
    @Override
    public void run(){
        switch(kind){
            case 0:
                try{
                    Toast.makeText(service.context, "The app gonna exit due to an error", Toast.LENGTH_LONG).show();
                }
                catch(Exception ignored){}
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
                return;
            default:
                service.prefs.store.put(Long.class, 0L, "nw_api_timeout_until");
        }
    }
}
