/*
 * ping-go.c - stand-in for the app's native ping library ("libping-go.so",
 * loaded with System.loadLibrary("ping-go")).
 *
 * This is NOT the original library. It is a small, self-contained
 * re-implementation of the JNI surface used by
 * com.lanlalin.myip.ipaddress.speedtest.provider.ping.PingGo that does real
 * ICMP echo (ping) with plain libc sockets and pthreads:
 *
 *   int    lpTestLib(int fd)                       - probe ICMP socket support
 *   int    lpPingOn(int fd, int id, String config) - start a ping session
 *   String lpGetResult(int session)                - current per-host results
 *   void   lpPingOff(int session)                  - stop and free a session
 *
 * Sockets: an unprivileged ICMP datagram socket (SOCK_DGRAM, IPPROTO_ICMP /
 * IPPROTO_ICMPV6, what Android apps may use) is always tried first; a raw
 * socket (SOCK_RAW) is the fallback (needs root / CAP_NET_RAW).
 *
 * Config text (from net.galtator.PingConfig.describe()), one Key=value per
 * line, "\n" or "\r\n":
 *   IPNetwork=ip                      (ignored)
 *   Transporter=udp                   (ignored)
 *   Host=,<hostname>,<intervalMs>,<timeoutMs>   (one per host)
 *
 * Result text: one line per host in config order, joined by "\n", each with
 * exactly 11 comma-separated columns:
 *   status,host,sent,received,lastRtt,lastOk,jitter,minRtt,maxRtt,avgRtt,loss%
 * status: 1 = does not resolve, 2 = error, 3 = no probe finished yet,
 *         4 = running (metrics valid). Times are integers in 1/100 ms.
 *
 * Dependencies: libc, pthreads, jni.h. Builds for Linux/Android (x86_64, arm64):
 *   gcc -shared -fPIC -O2 -Wall -I"$JAVA_HOME/include" \
 *       -I"$JAVA_HOME/include/linux" -o libping-go.so ping-go.c -lpthread
 */

#ifndef _GNU_SOURCE
#define _GNU_SOURCE
#endif

#include <jni.h>

#include <errno.h>
#include <fcntl.h>
#include <netdb.h>
#include <poll.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <time.h>
#include <unistd.h>
#include <arpa/inet.h>
#include <netinet/in.h>
#include <sys/socket.h>
#include <sys/types.h>

#define PG_MAX_SESSIONS      32
#define PG_MAX_HOSTS         256
#define PG_MAX_HOSTNAME      255
#define PG_DEFAULT_INTERVAL  500
#define PG_DEFAULT_TIMEOUT   1000
#define PG_MIN_INTERVAL      10
#define PG_MAX_TIMEOUT       60000
#define PG_OFF_WAIT_MS       1000   /* max time lpPingOff waits for threads */
#define PG_RESOLVE_RETRY_MS  2000   /* retry period for hosts that don't resolve */
#define PG_PAYLOAD_LEN       48
#define PG_PKT_LEN           (8 + PG_PAYLOAD_LEN)

#define PG_ST_NORESOLVE 1
#define PG_ST_ERROR     2
#define PG_ST_WAITING   3
#define PG_ST_RUNNING   4

static const unsigned char PG_MAGIC[4] = { 'P', 'G', 'S', 'T' };

/* ------------------------------------------------------------------------ */
/* time helpers                                                              */

static int64_t now_ns(void)
{
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return (int64_t)ts.tv_sec * 1000000000LL + ts.tv_nsec;
}

/* nanoseconds -> 1/100 ms, rounded */
static long ns_to_cms(int64_t ns)
{
    return (long)((ns + 5000) / 10000);
}

/* ------------------------------------------------------------------------ */
/* ICMP helpers                                                              */

static uint16_t icmp_checksum(const void *data, size_t len)
{
    const unsigned char *p = data;
    uint32_t sum = 0;
    while (len > 1) {
        sum += (uint32_t)((p[0] << 8) | p[1]);
        p += 2;
        len -= 2;
    }
    if (len)
        sum += (uint32_t)(p[0] << 8);
    while (sum >> 16)
        sum = (sum & 0xffff) + (sum >> 16);
    return (uint16_t)~sum;
}

/*
 * Open an ICMP socket for the family: datagram ("ping socket") first, raw as
 * fallback. Returns fd or -1; *is_raw tells which kind was opened.
 */
static int open_icmp_socket(int family, int *is_raw)
{
    int proto = (family == AF_INET6) ? IPPROTO_ICMPV6 : IPPROTO_ICMP;
    int fd = socket(family, SOCK_DGRAM | SOCK_CLOEXEC, proto);
    if (fd >= 0) {
        if (is_raw)
            *is_raw = 0;
        return fd;
    }
    fd = socket(family, SOCK_RAW | SOCK_CLOEXEC, proto);
    if (fd >= 0) {
        if (is_raw)
            *is_raw = 1;
        return fd;
    }
    return -1;
}

static int can_open_icmp(int family)
{
    int raw;
    int fd = open_icmp_socket(family, &raw);
    if (fd < 0)
        return 0;
    close(fd);
    return 1;
}

static int same_addr(const struct sockaddr_storage *a, const struct sockaddr_storage *b)
{
    if (a->ss_family != b->ss_family)
        return 0;
    if (a->ss_family == AF_INET)
        return ((const struct sockaddr_in *)a)->sin_addr.s_addr ==
               ((const struct sockaddr_in *)b)->sin_addr.s_addr;
    if (a->ss_family == AF_INET6)
        return memcmp(&((const struct sockaddr_in6 *)a)->sin6_addr,
                      &((const struct sockaddr_in6 *)b)->sin6_addr,
                      sizeof(struct in6_addr)) == 0;
    return 0;
}

/* Wait up to ms for wake_fd to become readable. Returns 1 if woken (stop). */
static int wait_wake(int wake_fd, int64_t ms)
{
    while (ms > 0) {
        struct pollfd pfd = { .fd = wake_fd, .events = POLLIN, .revents = 0 };
        int64_t t0 = now_ns();
        int r = poll(&pfd, 1, ms > 0x7fffffff ? 0x7fffffff : (int)ms);
        if (r > 0)
            return 1;
        if (r < 0 && errno != EINTR)
            return 0;
        ms -= (now_ns() - t0) / 1000000;
        if (r == 0)
            break;
    }
    return 0;
}

/*
 * Send one echo request on sock to dst and wait up to timeout_ms for the
 * matching reply.
 *   return 1: reply received, *rtt_ns set
 *   return 0: timed out
 *   return -1: send failed (errno kept in *err)
 *   return -2: woken by wake_fd (stop requested)
 */
static int probe_once(int sock, int is_raw, const struct sockaddr_storage *dst,
                      socklen_t dstlen, uint16_t ident, uint16_t seq,
                      uint32_t token, int timeout_ms, int wake_fd,
                      int64_t *rtt_ns, int *err)
{
    int v6 = dst->ss_family == AF_INET6;
    unsigned char pkt[PG_PKT_LEN];
    unsigned char buf[1500];
    int64_t t0, deadline;

    memset(pkt, 0, sizeof(pkt));
    pkt[0] = v6 ? 128 : 8;          /* echo request */
    pkt[1] = 0;
    pkt[4] = (unsigned char)(ident >> 8);
    pkt[5] = (unsigned char)ident;
    pkt[6] = (unsigned char)(seq >> 8);
    pkt[7] = (unsigned char)seq;
    memcpy(pkt + 8, PG_MAGIC, 4);
    pkt[12] = (unsigned char)(token >> 24);
    pkt[13] = (unsigned char)(token >> 16);
    pkt[14] = (unsigned char)(token >> 8);
    pkt[15] = (unsigned char)token;
    for (int i = 16; i < PG_PKT_LEN; i++)
        pkt[i] = (unsigned char)i;
    if (!v6) {
        /* ICMPv6 checksums are always filled in by the kernel; ICMPv4 raw
         * sockets need it (datagram sockets recompute it anyway). */
        uint16_t ck = icmp_checksum(pkt, sizeof(pkt));
        pkt[2] = (unsigned char)(ck >> 8);
        pkt[3] = (unsigned char)ck;
    }

    t0 = now_ns();
    deadline = t0 + (int64_t)timeout_ms * 1000000LL;
    for (;;) {
        ssize_t n = sendto(sock, pkt, sizeof(pkt), 0, (const struct sockaddr *)dst, dstlen);
        if (n >= 0)
            break;
        if (errno == EINTR)
            continue;
        if (err)
            *err = errno;
        return -1;
    }

    for (;;) {
        int64_t left_ns = deadline - now_ns();
        struct pollfd pfd[2];
        int nfds = 1, r;
        if (left_ns <= 0)
            return 0;
        pfd[0].fd = sock;
        pfd[0].events = POLLIN;
        pfd[0].revents = 0;
        if (wake_fd >= 0) {
            pfd[1].fd = wake_fd;
            pfd[1].events = POLLIN;
            pfd[1].revents = 0;
            nfds = 2;
        }
        r = poll(pfd, nfds, (int)((left_ns + 999999) / 1000000));
        if (r < 0) {
            if (errno == EINTR)
                continue;
            return 0;
        }
        if (r == 0)
            continue;               /* loop re-checks the deadline */
        if (nfds == 2 && (pfd[1].revents & POLLIN))
            return -2;
        if (!(pfd[0].revents & (POLLIN | POLLERR)))
            continue;

        /* drain everything that is queued */
        for (;;) {
            struct sockaddr_storage from;
            socklen_t fromlen = sizeof(from);
            const unsigned char *icmp;
            ssize_t len;
            int64_t t_rx;

            memset(&from, 0, sizeof(from));
            len = recvfrom(sock, buf, sizeof(buf), MSG_DONTWAIT,
                           (struct sockaddr *)&from, &fromlen);
            t_rx = now_ns();
            if (len < 0) {
                if (errno == EINTR)
                    continue;
                if (errno != EAGAIN && errno != EWOULDBLOCK) {
                    /* pending ICMP error (e.g. unreachable) on a datagram
                     * socket: clear it and keep waiting */
                    int soerr = 0;
                    socklen_t sl = sizeof(soerr);
                    getsockopt(sock, SOL_SOCKET, SO_ERROR, &soerr, &sl);
                }
                break;
            }
            icmp = buf;
            if (!v6 && len >= 20 && (buf[0] & 0xf0) == 0x40) {
                /* IPv4 raw sockets deliver the IP header too */
                size_t ihl = (size_t)(buf[0] & 0x0f) * 4;
                if (ihl < 20 || (size_t)len < ihl + 8)
                    continue;
                icmp = buf + ihl;
                len -= (ssize_t)ihl;
            }
            if (len < 8)
                continue;
            if (icmp[0] != (v6 ? 129 : 0) || icmp[1] != 0)
                continue;           /* not an echo reply */
            if ((uint16_t)((icmp[6] << 8) | icmp[7]) != seq)
                continue;
            if (is_raw && (uint16_t)((icmp[4] << 8) | icmp[5]) != ident)
                continue;           /* datagram sockets: kernel sets the id */
            if (!same_addr(&from, dst))
                continue;
            if (len >= 16) {
                uint32_t tk = ((uint32_t)icmp[12] << 24) | ((uint32_t)icmp[13] << 16) |
                              ((uint32_t)icmp[14] << 8) | (uint32_t)icmp[15];
                if (memcmp(icmp + 8, PG_MAGIC, 4) != 0 || tk != token)
                    continue;
            }
            if (rtt_ns)
                *rtt_ns = t_rx - t0;
            return 1;
        }
    }
}

static uint32_t next_token(void)
{
    static uint32_t counter;
    uint32_t c = __atomic_add_fetch(&counter, 1, __ATOMIC_RELAXED);
    return ((uint32_t)getpid() << 16) ^ (c * 2654435761u);
}

static uint16_t next_ident(void)
{
    static uint32_t counter;
    uint32_t c = __atomic_add_fetch(&counter, 1, __ATOMIC_RELAXED);
    return (uint16_t)((uint32_t)getpid() * 31u + c * 7919u);
}

/* ------------------------------------------------------------------------ */
/* sessions                                                                  */

struct pg_session;

struct pg_host {
    char *name;
    int interval_ms;
    int timeout_ms;
    struct pg_session *s;
    pthread_t tid;
    int started;
    int done;

    /* protected by s->mu */
    int status;
    unsigned long sent;
    unsigned long recv;
    long last_rtt;
    int last_ok;
    long min_rtt;
    long max_rtt;
    unsigned long long sum_rtt;
    long prev_rtt;
    int have_prev;
    unsigned long long jit_sum;
    unsigned long jit_n;
};

struct pg_session {
    int id;
    pthread_mutex_t mu;
    pthread_cond_t cv;
    int stop;
    int active;         /* threads still running */
    int refs;           /* running threads + owner */
    int wake[2];        /* pipe; a byte written on stop wakes every poll() */
    int nhosts;
    struct pg_host *hosts;
};

static pthread_mutex_t g_mu = PTHREAD_MUTEX_INITIALIZER;
static struct pg_session *g_sessions[PG_MAX_SESSIONS];
static int g_next_id = 0;

static void session_free(struct pg_session *s)
{
    if (!s)
        return;
    for (int i = 0; i < s->nhosts; i++)
        free(s->hosts[i].name);
    free(s->hosts);
    if (s->wake[0] >= 0)
        close(s->wake[0]);
    if (s->wake[1] >= 0)
        close(s->wake[1]);
    pthread_cond_destroy(&s->cv);
    pthread_mutex_destroy(&s->mu);
    free(s);
}

/* drop one reference; frees the session when it was the last one */
static void session_unref(struct pg_session *s)
{
    int last;
    pthread_mutex_lock(&s->mu);
    last = --s->refs == 0;
    pthread_mutex_unlock(&s->mu);
    if (last)
        session_free(s);
}

static int session_stopping(struct pg_session *s)
{
    int st;
    pthread_mutex_lock(&s->mu);
    st = s->stop;
    pthread_mutex_unlock(&s->mu);
    return st;
}

static void host_set_status(struct pg_host *h, int status)
{
    pthread_mutex_lock(&h->s->mu);
    h->status = status;
    pthread_mutex_unlock(&h->s->mu);
}

/* resolve h->name; returns 0 and fills dst, or -1 */
static int resolve_host(const char *name, struct sockaddr_storage *dst, socklen_t *dstlen)
{
    struct addrinfo hints, *res = NULL, *ai;
    int ok = -1, rc;

    memset(&hints, 0, sizeof(hints));
    hints.ai_family = AF_UNSPEC;
    hints.ai_socktype = SOCK_DGRAM;
    rc = getaddrinfo(name, NULL, &hints, &res);
    if (rc != 0 || !res)
        return -1;
    /* first address whose family we can open an ICMP socket for */
    for (ai = res; ai; ai = ai->ai_next) {
        if ((ai->ai_family == AF_INET || ai->ai_family == AF_INET6) &&
            ai->ai_addrlen <= sizeof(*dst) && can_open_icmp(ai->ai_family)) {
            memset(dst, 0, sizeof(*dst));
            memcpy(dst, ai->ai_addr, ai->ai_addrlen);
            *dstlen = (socklen_t)ai->ai_addrlen;
            ok = 0;
            break;
        }
    }
    if (ok != 0) {
        /* nothing openable: still report the first address so the caller
         * can flag a socket error rather than "does not resolve" */
        for (ai = res; ai; ai = ai->ai_next) {
            if ((ai->ai_family == AF_INET || ai->ai_family == AF_INET6) &&
                ai->ai_addrlen <= sizeof(*dst)) {
                memset(dst, 0, sizeof(*dst));
                memcpy(dst, ai->ai_addr, ai->ai_addrlen);
                *dstlen = (socklen_t)ai->ai_addrlen;
                ok = 0;
                break;
            }
        }
    }
    freeaddrinfo(res);
    return ok;
}

static void *host_thread(void *arg)
{
    struct pg_host *h = arg;
    struct pg_session *s = h->s;
    struct sockaddr_storage dst;
    socklen_t dstlen = 0;
    int sock = -1, is_raw = 0, last;
    uint16_t ident = next_ident();
    uint32_t token = next_token();
    uint16_t seq = 0;

    /* resolve (retry periodically while it fails) */
    while (!session_stopping(s)) {
        if (resolve_host(h->name, &dst, &dstlen) == 0)
            break;
        host_set_status(h, PG_ST_NORESOLVE);
        dstlen = 0;
        if (wait_wake(s->wake[0], h->interval_ms > PG_RESOLVE_RETRY_MS ?
                                  h->interval_ms : PG_RESOLVE_RETRY_MS))
            break;
    }
    if (dstlen == 0 || session_stopping(s))
        goto out;

    sock = open_icmp_socket(dst.ss_family, &is_raw);
    if (sock < 0) {
        host_set_status(h, PG_ST_ERROR);
        goto out;
    }
    pthread_mutex_lock(&s->mu);
    if (h->status == PG_ST_NORESOLVE)
        h->status = PG_ST_WAITING;
    pthread_mutex_unlock(&s->mu);

    while (!session_stopping(s)) {
        int64_t t0 = now_ns(), rtt_ns = 0, wait_ms;
        int err = 0;
        int r;

        seq++;
        r = probe_once(sock, is_raw, &dst, dstlen, ident, seq, token,
                       h->timeout_ms, s->wake[0], &rtt_ns, &err);
        if (r == -2)
            break;

        pthread_mutex_lock(&s->mu);
        if (r == -1) {
            /* send error (e.g. network unreachable): not counted as a probe */
            h->status = PG_ST_ERROR;
        } else {
            h->sent++;
            if (r == 1) {
                long rtt = ns_to_cms(rtt_ns);
                if (rtt < 1)
                    rtt = 1;    /* a reply never reports 0 (0 = timed out) */
                h->recv++;
                h->last_rtt = rtt;
                h->last_ok = 1;
                if (h->recv == 1 || rtt < h->min_rtt)
                    h->min_rtt = rtt;
                if (h->recv == 1 || rtt > h->max_rtt)
                    h->max_rtt = rtt;
                h->sum_rtt += (unsigned long long)rtt;
                if (h->have_prev) {
                    long d = rtt - h->prev_rtt;
                    h->jit_sum += (unsigned long long)(d < 0 ? -d : d);
                    h->jit_n++;
                }
                h->prev_rtt = rtt;
                h->have_prev = 1;
            } else {
                h->last_rtt = 0;
                h->last_ok = 0;
            }
            h->status = PG_ST_RUNNING;
        }
        pthread_mutex_unlock(&s->mu);

        wait_ms = h->interval_ms - (now_ns() - t0) / 1000000;
        if (wait_ms > 0 && wait_wake(s->wake[0], wait_ms))
            break;
    }

out:
    if (sock >= 0)
        close(sock);
    pthread_mutex_lock(&s->mu);
    h->done = 1;
    s->active--;
    last = --s->refs == 0;
    pthread_cond_broadcast(&s->cv);
    pthread_mutex_unlock(&s->mu);
    if (last)
        session_free(s);
    return NULL;
}

/* ------------------------------------------------------------------------ */
/* config parsing                                                            */

static char *trim(char *p)
{
    char *e;
    while (*p == ' ' || *p == '\t' || *p == '\r')
        p++;
    e = p + strlen(p);
    while (e > p && (e[-1] == ' ' || e[-1] == '\t' || e[-1] == '\r'))
        *--e = '\0';
    return p;
}

static int parse_int(const char *p, int def)
{
    char *end;
    long v;
    p = (const char *)trim((char *)p);
    if (!*p)
        return def;
    errno = 0;
    v = strtol(p, &end, 10);
    if (errno || end == p || v <= 0 || v > 0x7fffffff)
        return def;
    return (int)v;
}

/* parse one "Host=" value: ",<hostname>,<interval>,<timeout>" */
static int parse_host(char *val, struct pg_host *h)
{
    char *c2, *c1, *name;
    int interval = PG_DEFAULT_INTERVAL, timeout = PG_DEFAULT_TIMEOUT;

    val = trim(val);
    if (*val == ',')
        val++;
    /* the last two comma fields are interval and timeout, if present */
    c2 = strrchr(val, ',');
    if (c2) {
        *c2 = '\0';
        c1 = strrchr(val, ',');
        if (c1) {
            *c1 = '\0';
            interval = parse_int(c1 + 1, PG_DEFAULT_INTERVAL);
            timeout = parse_int(c2 + 1, PG_DEFAULT_TIMEOUT);
        } else {
            interval = parse_int(c2 + 1, PG_DEFAULT_INTERVAL);
        }
    }
    name = trim(val);
    if (!*name || strlen(name) > PG_MAX_HOSTNAME)
        return -1;
    if (interval < PG_MIN_INTERVAL)
        interval = PG_MIN_INTERVAL;
    if (timeout > PG_MAX_TIMEOUT)
        timeout = PG_MAX_TIMEOUT;
    memset(h, 0, sizeof(*h));
    h->name = strdup(name);
    if (!h->name)
        return -2;
    /* keep the output at exactly 11 columns */
    for (char *p = h->name; *p; p++)
        if (*p == ',' || *p == '\n')
            *p = '_';
    h->interval_ms = interval;
    h->timeout_ms = timeout;
    h->status = PG_ST_WAITING;
    return 0;
}

/* returns number of hosts (>0), 0 for no hosts, <0 on allocation failure */
static int parse_config(const char *cfg, struct pg_host **out)
{
    char *copy, *line, *save = NULL;
    struct pg_host *hosts = NULL;
    int n = 0, cap = 0;

    *out = NULL;
    copy = strdup(cfg);
    if (!copy)
        return -1;
    for (line = strtok_r(copy, "\n", &save); line; line = strtok_r(NULL, "\n", &save)) {
        char *eq, *key;
        int rc;
        line = trim(line);
        eq = strchr(line, '=');
        if (!eq)
            continue;
        *eq = '\0';
        key = trim(line);
        if (strcasecmp(key, "Host") != 0)
            continue;               /* IPNetwork, Transporter, unknown keys */
        if (n >= PG_MAX_HOSTS)
            break;
        if (n == cap) {
            int ncap = cap ? cap * 2 : 8;
            struct pg_host *nh = realloc(hosts, (size_t)ncap * sizeof(*nh));
            if (!nh)
                goto oom;
            hosts = nh;
            cap = ncap;
        }
        rc = parse_host(eq + 1, &hosts[n]);
        if (rc == -2)
            goto oom;
        if (rc == 0)
            n++;
    }
    free(copy);
    if (n == 0) {
        free(hosts);
        return 0;
    }
    *out = hosts;
    return n;

oom:
    for (int i = 0; i < n; i++)
        free(hosts[i].name);
    free(hosts);
    free(copy);
    return -1;
}

/* ------------------------------------------------------------------------ */
/* core API (JNI-independent)                                                */

static int pg_test_lib(void)
{
    int is_raw = 0, v6, r, result;
    struct sockaddr_storage dst;
    struct sockaddr_in *sin = (struct sockaddr_in *)&dst;
    int64_t rtt = 0;
    int fd = open_icmp_socket(AF_INET, &is_raw);

    if (fd < 0)
        return 1;
    v6 = can_open_icmp(AF_INET6);
    memset(&dst, 0, sizeof(dst));
    sin->sin_family = AF_INET;
    sin->sin_addr.s_addr = htonl(INADDR_LOOPBACK);
    r = probe_once(fd, is_raw, &dst, sizeof(*sin), next_ident(), 1, next_token(),
                   1000, -1, &rtt, NULL);
    close(fd);
    result = (r == 1) ? 2 : 3;
    return v6 ? result : -result;
}

static int pg_ping_on(const char *cfg)
{
    struct pg_session *s;
    struct pg_host *hosts = NULL;
    int n, slot = -1, id, i, created = 0;
    pthread_condattr_t ca;

    if (!cfg)
        return -1;
    n = parse_config(cfg, &hosts);
    if (n == 0)
        return -1;
    if (n < 0)
        return -3;
    if (!can_open_icmp(AF_INET) && !can_open_icmp(AF_INET6)) {
        for (i = 0; i < n; i++)
            free(hosts[i].name);
        free(hosts);
        return -2;
    }

    s = calloc(1, sizeof(*s));
    if (!s) {
        for (i = 0; i < n; i++)
            free(hosts[i].name);
        free(hosts);
        return -3;
    }
    s->hosts = hosts;
    s->nhosts = n;
    s->wake[0] = s->wake[1] = -1;
    pthread_mutex_init(&s->mu, NULL);
    pthread_condattr_init(&ca);
    pthread_condattr_setclock(&ca, CLOCK_MONOTONIC);
    pthread_cond_init(&s->cv, &ca);
    pthread_condattr_destroy(&ca);
    if (pipe(s->wake) != 0) {
        s->wake[0] = s->wake[1] = -1;
        session_free(s);
        return -3;
    }
    for (i = 0; i < 2; i++) {
        fcntl(s->wake[i], F_SETFD, FD_CLOEXEC);
        fcntl(s->wake[i], F_SETFL, fcntl(s->wake[i], F_GETFL) | O_NONBLOCK);
    }

    /* reserve a slot */
    pthread_mutex_lock(&g_mu);
    for (i = 0; i < PG_MAX_SESSIONS; i++) {
        if (!g_sessions[i]) {
            slot = i;
            break;
        }
    }
    if (slot < 0) {
        pthread_mutex_unlock(&g_mu);
        session_free(s);
        return -3;
    }
    id = g_next_id;
    g_next_id = (g_next_id == 0x7fffffff) ? 0 : g_next_id + 1;
    s->id = id;
    g_sessions[slot] = s;
    pthread_mutex_unlock(&g_mu);

    /* start one thread per host */
    s->refs = 1;
    for (i = 0; i < n; i++) {
        struct pg_host *h = &s->hosts[i];
        h->s = s;
        pthread_mutex_lock(&s->mu);
        s->refs++;
        s->active++;
        pthread_mutex_unlock(&s->mu);
        if (pthread_create(&h->tid, NULL, host_thread, h) != 0) {
            pthread_mutex_lock(&s->mu);
            s->refs--;
            s->active--;
            pthread_mutex_unlock(&s->mu);
            break;
        }
        h->started = 1;
        created++;
    }
    if (created != n) {
        /* undo: stop and join what was started */
        pthread_mutex_lock(&g_mu);
        g_sessions[slot] = NULL;
        pthread_mutex_unlock(&g_mu);
        pthread_mutex_lock(&s->mu);
        s->stop = 1;
        pthread_mutex_unlock(&s->mu);
        if (write(s->wake[1], "x", 1) < 0) { /* ignore */ }
        for (i = 0; i < n; i++)
            if (s->hosts[i].started)
                pthread_join(s->hosts[i].tid, NULL);
        session_unref(s);
        return -3;
    }
    return id;
}

static void pg_ping_off(int id)
{
    struct pg_session *s = NULL;
    struct timespec dl;
    int64_t deadline;
    int wait_ms;

    pthread_mutex_lock(&g_mu);
    for (int i = 0; i < PG_MAX_SESSIONS; i++) {
        if (g_sessions[i] && g_sessions[i]->id == id) {
            s = g_sessions[i];
            g_sessions[i] = NULL;
            break;
        }
    }
    pthread_mutex_unlock(&g_mu);
    if (!s)
        return;

    pthread_mutex_lock(&s->mu);
    s->stop = 1;
    pthread_mutex_unlock(&s->mu);
    if (write(s->wake[1], "x", 1) < 0) { /* ignore */ }

    /* wait (bounded by the largest probe timeout, at most PG_OFF_WAIT_MS) for
     * the threads; they wake at once unless blocked in getaddrinfo() */
    wait_ms = 100;
    for (int i = 0; i < s->nhosts; i++)
        if (s->hosts[i].timeout_ms > wait_ms)
            wait_ms = s->hosts[i].timeout_ms;
    if (wait_ms > PG_OFF_WAIT_MS)
        wait_ms = PG_OFF_WAIT_MS;
    deadline = now_ns() + (int64_t)wait_ms * 1000000LL;
    dl.tv_sec = (time_t)(deadline / 1000000000LL);
    dl.tv_nsec = (long)(deadline % 1000000000LL);
    pthread_mutex_lock(&s->mu);
    while (s->active > 0) {
        if (pthread_cond_timedwait(&s->cv, &s->mu, &dl) == ETIMEDOUT)
            break;
    }
    /* join finished threads, detach stragglers (they free the session last) */
    for (int i = 0; i < s->nhosts; i++) {
        struct pg_host *h = &s->hosts[i];
        if (!h->started)
            continue;
        if (h->done) {
            pthread_mutex_unlock(&s->mu);
            pthread_join(h->tid, NULL);
            pthread_mutex_lock(&s->mu);
        } else {
            pthread_detach(h->tid);
        }
        h->started = 0;
    }
    pthread_mutex_unlock(&s->mu);
    session_unref(s);
}

/* returns malloc'd result text, or NULL for an unknown session */
static char *pg_get_result(int id)
{
    struct pg_session *s = NULL;
    char *out = NULL;
    size_t cap, len = 0;

    pthread_mutex_lock(&g_mu);
    for (int i = 0; i < PG_MAX_SESSIONS; i++) {
        if (g_sessions[i] && g_sessions[i]->id == id) {
            s = g_sessions[i];
            break;
        }
    }
    if (!s) {
        pthread_mutex_unlock(&g_mu);
        return NULL;
    }
    pthread_mutex_lock(&s->mu);
    cap = (size_t)s->nhosts * (PG_MAX_HOSTNAME + 160) + 1;
    out = malloc(cap);
    if (out) {
        out[0] = '\0';
        for (int i = 0; i < s->nhosts; i++) {
            const struct pg_host *h = &s->hosts[i];
            long jitter = h->jit_n ? (long)((h->jit_sum + h->jit_n / 2) / h->jit_n) : 0;
            long avg = h->recv ? (long)((h->sum_rtt + h->recv / 2) / h->recv) : 0;
            long loss = h->sent ? (long)(((h->sent - h->recv) * 100 + h->sent / 2) / h->sent) : 0;
            int w = snprintf(out + len, cap - len, "%s%d,%s,%lu,%lu,%ld,%d,%ld,%ld,%ld,%ld,%ld",
                             i ? "\n" : "", h->status, h->name, h->sent, h->recv,
                             h->last_rtt, h->last_ok, jitter,
                             h->recv ? h->min_rtt : 0L, h->recv ? h->max_rtt : 0L,
                             avg, loss);
            if (w < 0 || (size_t)w >= cap - len)
                break;
            len += (size_t)w;
        }
    }
    pthread_mutex_unlock(&s->mu);
    pthread_mutex_unlock(&g_mu);
    return out;
}

/* ------------------------------------------------------------------------ */
/* JNI bindings                                                              */

#define PG_JNI(name) Java_com_lanlalin_myip_ipaddress_speedtest_provider_ping_PingGo_##name

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    (void)vm;
    (void)reserved;
    return JNI_VERSION_1_6;
}

JNIEXPORT jstring JNICALL PG_JNI(lpGetResult)(JNIEnv *env, jclass cls, jint ping)
{
    char *txt;
    jstring js;
    (void)cls;
    txt = pg_get_result((int)ping);
    if (!txt)
        return NULL;
    js = (*env)->NewStringUTF(env, txt);
    free(txt);
    return js;
}

JNIEXPORT void JNICALL PG_JNI(lpPingOff)(JNIEnv *env, jclass cls, jint ping)
{
    (void)env;
    (void)cls;
    pg_ping_off((int)ping);
}

JNIEXPORT jint JNICALL PG_JNI(lpPingOn)(JNIEnv *env, jclass cls, jint fd, jint id, jstring config)
{
    const char *cfg;
    int r;
    (void)cls;
    (void)fd;       /* the app may pass a bound socket fd; not needed here */
    (void)id;
    if (!config)
        return -1;
    cfg = (*env)->GetStringUTFChars(env, config, NULL);
    if (!cfg)
        return -3;
    r = pg_ping_on(cfg);
    (*env)->ReleaseStringUTFChars(env, config, cfg);
    return (jint)r;
}

JNIEXPORT jint JNICALL PG_JNI(lpTestLib)(JNIEnv *env, jclass cls, jint fd)
{
    (void)env;
    (void)cls;
    int r = pg_test_lib();
    /* The test opens its own sockets. The IPv6 flag (a positive sign) tells the app to hand over
       its own IPv6 socket; with no socket to hand over (fd -1) the flag stays off. */
    if (fd < 0 && r > 0)
        r = -r;
    return (jint)r;
}
