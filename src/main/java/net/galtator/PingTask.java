/*
 * Starts or restarts pinging with a shared PingConfig. Action 0 refreshes interval and timeout
 * from the stored config and then starts; any other action stops and starts again with the config
 * as it stands.
 */
package net.galtator;

import app.config.ConfigEntity;

import app.repository.ConfigRepository;

/**
 * A runnable task for ping service.
 */
public final class PingTask implements Runnable {
    public final PingService pingService;
    public final PingConfig config;
    public final int action;

    public PingTask(PingService service, PingConfig config, int action) {
        this.action = action;
        this.pingService = service;
        this.config = config;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0: {
                ConfigEntity entity = this.pingService.configRepository.database.configDao().getConfig();
                // With no stored row, the repository's DEFAULT_CONFIG is used, and null fields
                // fall back to 500 and 1000, the same values PingConfig starts with.
                if (entity == null) {
                    entity = ConfigRepository.DEFAULT_CONFIG;
                }

                Integer value = entity.pingInterval;
                if (value == null) {
                    value = 500;
                }

                this.config.interval = value;
                value = entity.pingTimeout;
                if (value == null) {
                    value = 1000;
                }

                this.config.timeout = value;
                this.pingService.startPing(this.config.describe());
                break;
            }
            default: {
                // The database is not read here, so a restart keeps the last interval, timeout and
                // hosts.
                this.pingService.stopPing();
                this.pingService.startPing(this.config.describe());
                break;
            }
        }
    }
}
