/*
 * Routes a click on a row by kind, casting holder and item to the types that list uses. Both paths
 * reach the hosting fragment through a link held by the holder's owner, and they do nothing when
 * that link is absent.
 */
package click;

import android.view.View;

import com.lanlalin.myip.ipaddress.speedtest.provider.local.dnstest.DnsTestSection;
import com.lanlalin.myip.ipaddress.speedtest.ui.fragment.FragmentDnsTest;

import java.util.Optional;

import addressbook.FragmentHolder;
import app.background.TaskRunnable;
import app.database.AddressEntity;
import app.speedtest.list.DnsHistoryViewHolder;
import app.speedtest.list.FavoriteViewHolder;
import app.state.ViewStates;
import app.ui.listener.DnsTestFragmentRef;

/**
 * Click on a list row carrying its item; kind selects the list and the types of holder and item.
 */
public final class ItemClickListener implements View.OnClickListener {
    public final int kind;
    public final Object holder;
    public final Object item;

    public ItemClickListener(int kind, Object holder, Object item) {
        this.kind = kind;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // Only kind 1 is a DNS history row. Every other kind falls to default and is cast as a
        // favourite, so a mismatched kind throws ClassCastException.
        switch (kind) {
            case 1: {
                // A past DNS test session: the screen shows it in its history state.
                DnsHistoryViewHolder historyHolder = (DnsHistoryViewHolder) holder;
                DnsTestSection section = (DnsTestSection) item;
                Optional callback = historyHolder.owner.getCallback();
                // An empty callback means no screen is attached, and the click is dropped.
                if (callback.isPresent()) {
                    FragmentDnsTest fragment = ((DnsTestFragmentRef) callback.get()).fragment;
                    // The state is set before the TaskRunnable for this session runs. run is
                    // called directly, on this same thread, not posted.
                    fragment.setViewState(ViewStates.HISTORY);
                    new TaskRunnable(19, fragment, section.sessionId).run();
                }
                return;
            }
            default: {
                // Kind 2: a favourite address card (FavoriteAdapter): opens the edit screen for it.
                FavoriteViewHolder favoriteHolder = (FavoriteViewHolder) holder;
                FragmentHolder fragmentHolder = favoriteHolder.owner.listener;
                if (fragmentHolder != null) {
                    fragmentHolder.fragment.resultLauncher.launch(((AddressEntity) item).getId());
                }
                return;
            }
        }
    }
}
