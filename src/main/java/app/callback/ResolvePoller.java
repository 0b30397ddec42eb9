/*
 * Extends TaskBase with the provider and poll type a poll needs; DnsTestProvider builds one with
 * type 0 and name "dns-test" and starts and stops it around each test.
 */
package app.callback;

import app.background.BaseProvider;
import app.background.MainHandlerHolder;

import task.TaskBase;

/**
 * Polls a provider on its own schedule. type 0 polls the DNS test results, type 1 reads the ping
 * library output; the poll itself is BackgroundCallable kind 3.
 */
public final class ResolvePoller extends TaskBase {
    public final BaseProvider provider;
    public final int type;

    public ResolvePoller(BaseProvider provider, MainHandlerHolder holder, String name, int type) {
        super(holder, name);
        this.provider = provider;
        this.type = type;
    }
}
