/*
 * ssdpclient.c - replacement of the device-discovery native library "ssdpclient", written for
 * this project. It implements only the native methods of DeviceDiscoverJni that SsdpClient.search
 * calls: Construct, SetDeviceStatusCallback, Start, GetDeviceInfo, Stop and Finalize.
 *
 * Start runs a thread that sends an SSDP M-SEARCH (ST = the search target) over UDP, reads the
 * answers' LOCATION and USN, fetches each device description over HTTP/1.0, keeps its <UDN>,
 * <serviceType>s, icon list and the sender's IP, and reports a device whose UDN or one of whose
 * service types equals the search target through DeviceDiscoverJni.postEventFromNative.
 *
 * The SSDP address "host:port" is the Java system property mediaremote.ssdp.address (default
 * 239.255.255.250:1900); multicast options are set only for a multicast address.
 */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <stdio.h>
#include <unistd.h>
#include <poll.h>
#include <time.h>
#include <net/if.h>
#include <netinet/in.h>
#include <arpa/inet.h>
#include <sys/socket.h>

#define PKG "com/draratro/scalar/lib/devicediscover/ssdpclient/"
#define ADDRESS_PROPERTY "mediaremote.ssdp.address"
#define DEFAULT_ADDRESS "239.255.255.250:1900"
#define SEARCH_MX 1
#define FIRST_SEND_MS 100      /* lets Start's caller get back to its polling loop first */
#define RESEND_MS 3000         /* M-SEARCH is repeated, so a device that wakes later answers */
#define TIME_LIMIT_MS 60000    /* the thread gives up by itself after this */
#define HTTP_TIMEOUT_S 5
#define MAX_SERVICES 16
#define MAX_ICONS 8

typedef struct {
    char mime[64], url[1024];   /* resolved: location plus the description's url */
    int width, height, depth;
} Icon;

typedef struct {
    char udn[256], location[512], ip[INET_ADDRSTRLEN];
    int numServices, numIcons;
    char services[MAX_SERVICES][256];
    Icon icons[MAX_ICONS];
} Device;

static JavaVM *sVm;
static jclass sJniClass;        /* DeviceDiscoverJni, for postEventFromNative */
static jobject sCallbackRef;    /* the WeakReference given to SetDeviceStatusCallback */
static pthread_mutex_t sLock = PTHREAD_MUTEX_INITIALIZER;   /* guards sDevices, sNumDevices */
static Device *sDevices;
static int sNumDevices;
static char sSt[256], sNetIf[IF_NAMESIZE], sAddress[64];
static struct sockaddr_in sTarget;
static pthread_t sThread;
static int sRunning, sSock = -1;
static volatile int sStopRequested;

static long long nowMs(void)
{
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return ts.tv_sec * 1000LL + ts.tv_nsec / 1000000;
}

static void copyJString(JNIEnv *env, jstring s, char *out, size_t n)
{
    const char *c;
    out[0] = '\0';
    if (s == NULL || (c = (*env)->GetStringUTFChars(env, s, NULL)) == NULL) {
        return;
    }
    snprintf(out, n, "%s", c);
    (*env)->ReleaseStringUTFChars(env, s, c);
}

/* Copies the trimmed value of header `name` of an SSDP answer; "" when absent. */
static void header(const char *msg, const char *name, char *out, size_t n)
{
    size_t len = strlen(name);
    const char *p, *e;
    out[0] = '\0';
    for (p = msg; p != NULL; p = (p = strchr(p, '\n')) != NULL ? p + 1 : NULL) {
        if (strncasecmp(p, name, len) == 0 && p[len] == ':') {
            p += len + 1;
            while (*p == ' ' || *p == '\t') p++;
            for (e = p; *e && *e != '\r' && *e != '\n'; e++) ;
            snprintf(out, n, "%.*s", (int)(e - p), p);
            return;
        }
    }
}

/* Copies the body of the first <name>...</name> in [from, end); returns the end of it or NULL. */
static const char *tag(const char *from, const char *end, const char *name, char *out, size_t n)
{
    char open[64], close[64];
    const char *b, *e;
    snprintf(open, sizeof(open), "<%s>", name);
    snprintf(close, sizeof(close), "</%s>", name);
    out[0] = '\0';
    if ((b = strstr(from, open)) == NULL || b >= end || (e = strstr(b, close)) == NULL || e > end) {
        return NULL;
    }
    for (b += strlen(open); b < e && (*b == ' ' || *b == '\r' || *b == '\n' || *b == '\t'); b++) ;
    while (e > b && (e[-1] == ' ' || e[-1] == '\r' || e[-1] == '\n' || e[-1] == '\t')) e--;
    snprintf(out, n, "%.*s", (int)(e - b), b);
    return e + strlen(close);
}

/* Splits "http://host[:port]/path" into its parts; returns 0 on success. */
static int splitUrl(const char *url, char *host, size_t hn, int *port, const char **path)
{
    const char *h, *p, *c;
    if (strncasecmp(url, "http://", 7) != 0) {
        return -1;
    }
    h = url + 7;
    if ((p = strchr(h, '/')) == NULL) {
        p = h + strlen(h);
    }
    c = memchr(h, ':', p - h);
    snprintf(host, hn, "%.*s", (int)((c ? c : p) - h), h);
    *port = c ? atoi(c + 1) : 80;
    *path = *p ? p : "/";
    return 0;
}

/* Makes an icon URL of the description absolute against the description's location. */
static void resolveUrl(const char *location, const char *url, char *out, size_t n)
{
    const char *hostEnd = strchr(location + 7, '/');
    const char *dirEnd = strrchr(location, '/');
    int hostLen = hostEnd ? (int)(hostEnd - location) : (int)strlen(location);
    if (strncasecmp(url, "http://", 7) == 0 || strncasecmp(url, "https://", 8) == 0) {
        snprintf(out, n, "%s", url);
    } else if (url[0] == '/') {
        snprintf(out, n, "%.*s%s", hostLen, location, url);
    } else if (hostEnd != NULL) {
        snprintf(out, n, "%.*s/%s", (int)(dirEnd - location), location, url);
    } else {
        snprintf(out, n, "%s/%s", location, url);
    }
}

/* GETs url over HTTP/1.0; returns the malloc'd body of a 200 answer or NULL. */
static char *httpGet(const char *url)
{
    char host[256], req[1024], length[16];
    const char *path, *body;
    struct sockaddr_in sa;
    struct timeval tv = { HTTP_TIMEOUT_S, 0 };
    char *buf = NULL, *res = NULL;
    size_t len = 0, cap = 0;
    ssize_t r;
    int port, fd;

    if (splitUrl(url, host, sizeof(host), &port, &path) != 0) {
        return NULL;
    }
    memset(&sa, 0, sizeof(sa));
    sa.sin_family = AF_INET;
    sa.sin_port = htons((unsigned short)port);
    if (inet_pton(AF_INET, host, &sa.sin_addr) != 1 || (fd = socket(AF_INET, SOCK_STREAM, 0)) < 0) {
        return NULL;
    }
    setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &tv, sizeof(tv));
    setsockopt(fd, SOL_SOCKET, SO_SNDTIMEO, &tv, sizeof(tv));
    snprintf(req, sizeof(req), "GET %s HTTP/1.0\r\nHost: %s:%d\r\n\r\n", path, host, port);
    if (connect(fd, (struct sockaddr *)&sa, sizeof(sa)) == 0
            && send(fd, req, strlen(req), 0) == (ssize_t)strlen(req)) {
        for (;;) {
            if (cap - len < 4096 && (buf = realloc(buf, cap += 65536)) == NULL) {
                break;
            }
            if ((r = recv(fd, buf + len, cap - len - 1, 0)) <= 0) {
                break;
            }
            len += r;
            buf[len] = '\0';
            /* Stop at the end of a body whose length is given, even if the server keeps the line open. */
            if ((body = strstr(buf, "\r\n\r\n")) != NULL) {
                header(buf, "Content-Length", length, sizeof(length));
                if (length[0] && (size_t)(body + 4 - buf) + atol(length) <= len) {
                    break;
                }
            }
        }
    }
    close(fd);
    if (buf != NULL && len > 12 && strncmp(buf + 8, " 200", 4) == 0
            && (body = strstr(buf, "\r\n\r\n")) != NULL) {
        res = strdup(body + 4);
    }
    free(buf);
    return res;
}

/* Fills d from the description at d->location; returns 0 when it has a UDN. */
static int readDescription(Device *d)
{
    char *xml = httpGet(d->location), url[512], num[16];
    const char *p, *end, *iconEnd;
    if (xml == NULL) {
        return -1;
    }
    end = xml + strlen(xml);
    tag(xml, end, "UDN", d->udn, sizeof(d->udn));
    for (p = xml; d->numServices < MAX_SERVICES
            && (p = tag(p, end, "serviceType", d->services[d->numServices], sizeof(d->services[0]))) != NULL; ) {
        d->numServices++;
    }
    for (p = xml; d->numIcons < MAX_ICONS && (p = strstr(p, "<icon>")) != NULL
            && (iconEnd = strstr(p, "</icon>")) != NULL; p = iconEnd) {
        Icon *icon = &d->icons[d->numIcons++];
        tag(p, iconEnd, "mimetype", icon->mime, sizeof(icon->mime));
        icon->width = tag(p, iconEnd, "width", num, sizeof(num)) ? atoi(num) : 0;
        icon->height = tag(p, iconEnd, "height", num, sizeof(num)) ? atoi(num) : 0;
        icon->depth = tag(p, iconEnd, "depth", num, sizeof(num)) ? atoi(num) : 0;
        tag(p, iconEnd, "url", url, sizeof(url));
        resolveUrl(d->location, url, icon->url, sizeof(icon->url));
    }
    free(xml);
    return d->udn[0] ? 0 : -1;
}

static int matches(const Device *d)
{
    int i;
    for (i = 0; i < d->numServices; i++) {
        if (strcmp(d->services[i], sSt) == 0) {
            return 1;
        }
    }
    return strcmp(d->udn, sSt) == 0;
}

/* Handles one SSDP answer: a device not seen yet is read, kept and, if it matches, reported. */
static void handleAnswer(JNIEnv *env, const char *msg, const struct sockaddr_in *from)
{
    Device d;
    char usn[256];
    int i, known = 0;
    jmethodID post;
    jstring id, empty;

    memset(&d, 0, sizeof(d));
    header(msg, "LOCATION", d.location, sizeof(d.location));
    header(msg, "USN", usn, sizeof(usn));
    if (strstr(usn, "::") != NULL) {
        *strstr(usn, "::") = '\0';
    }
    if (d.location[0] == '\0') {
        return;
    }
    pthread_mutex_lock(&sLock);
    for (i = 0; i < sNumDevices; i++) {
        known |= strcmp(sDevices[i].location, d.location) == 0 || strcmp(sDevices[i].udn, usn) == 0;
    }
    pthread_mutex_unlock(&sLock);
    if (known || readDescription(&d) != 0) {
        return;
    }
    inet_ntop(AF_INET, &from->sin_addr, d.ip, sizeof(d.ip));

    pthread_mutex_lock(&sLock);
    Device *grown = realloc(sDevices, (sNumDevices + 1) * sizeof(Device));
    if (grown != NULL) {
        sDevices = grown;
        sDevices[sNumDevices++] = d;
    }
    pthread_mutex_unlock(&sLock);
    if (grown == NULL || !matches(&d)) {
        return;
    }
    /* postEventFromNative(ref, EVENT_TYPE_ADDED, id, name, mac, nickname, priority, category,
       DEVICE_STATE_ONLINE) */
    post = (*env)->GetStaticMethodID(env, sJniClass, "postEventFromNative",
            "(Ljava/lang/Object;ILjava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;III)V");
    id = (*env)->NewStringUTF(env, d.udn);
    empty = (*env)->NewStringUTF(env, "");
    (*env)->CallStaticVoidMethod(env, sJniClass, post, sCallbackRef, 0, id, empty, empty, empty, 0, 0, 1);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
    (*env)->DeleteLocalRef(env, id);
    (*env)->DeleteLocalRef(env, empty);
}

static void *discoveryThread(void *arg)
{
    JNIEnv *env;
    JavaVMAttachArgs args = { JNI_VERSION_1_6, "ssdpclient", NULL };
    char search[1024], msg[2048];
    struct pollfd pfd = { sSock, POLLIN, 0 };
    struct sockaddr_in from;
    socklen_t fromLen;
    long long start = nowMs(), nextSend = start + FIRST_SEND_MS;
    ssize_t n;
    int len;

    (void)arg;
    if ((*sVm)->AttachCurrentThread(sVm, (void **)&env, &args) != JNI_OK) {
        return NULL;
    }
    len = snprintf(search, sizeof(search), "M-SEARCH * HTTP/1.1\r\nHOST: %s\r\nMAN: \"ssdp:discover\"\r\n"
            "MX: %d\r\nST: %s\r\n\r\n", sAddress, SEARCH_MX, sSt);
    while (!sStopRequested && nowMs() - start < TIME_LIMIT_MS) {
        if (nowMs() >= nextSend) {
            sendto(sSock, search, len, 0, (struct sockaddr *)&sTarget, sizeof(sTarget));
            nextSend = nowMs() + RESEND_MS;
        }
        if (poll(&pfd, 1, 100) > 0) {
            fromLen = sizeof(from);
            n = recvfrom(sSock, msg, sizeof(msg) - 1, 0, (struct sockaddr *)&from, &fromLen);
            if (n > 0) {
                msg[n] = '\0';
                handleAnswer(env, msg, &from);
            }
        }
    }
    (*sVm)->DetachCurrentThread(sVm);
    return NULL;
}

static void stopThread(void)
{
    if (sRunning) {
        sStopRequested = 1;
        pthread_join(sThread, NULL);
        sRunning = 0;
    }
    if (sSock >= 0) {
        close(sSock);
        sSock = -1;
    }
}

JNIEXPORT void JNICALL Java_com_draratro_scalar_lib_devicediscover_ssdpclient_DeviceDiscoverJni_Construct(
        JNIEnv *env, jobject thiz, jstring netIf, jstring st)
{
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    jstring name = (*env)->NewStringUTF(env, ADDRESS_PROPERTY);
    jstring def = (*env)->NewStringUTF(env, DEFAULT_ADDRESS);
    char *colon;

    (*env)->GetJavaVM(env, &sVm);
    if (sJniClass != NULL) {
        (*env)->DeleteGlobalRef(env, sJniClass);
    }
    sJniClass = (*env)->NewGlobalRef(env, (*env)->GetObjectClass(env, thiz));
    copyJString(env, st, sSt, sizeof(sSt));
    copyJString(env, netIf, sNetIf, sizeof(sNetIf));
    copyJString(env, (*env)->CallStaticObjectMethod(env, system, getProperty, name, def),
            sAddress, sizeof(sAddress));
    memset(&sTarget, 0, sizeof(sTarget));
    sTarget.sin_family = AF_INET;
    if ((colon = strrchr(sAddress, ':')) != NULL) {
        *colon = '\0';
        inet_pton(AF_INET, sAddress, &sTarget.sin_addr);
        sTarget.sin_port = htons((unsigned short)atoi(colon + 1));
        *colon = ':';
    }
}

JNIEXPORT void JNICALL Java_com_draratro_scalar_lib_devicediscover_ssdpclient_DeviceDiscoverJni_SetDeviceStatusCallback(
        JNIEnv *env, jobject thiz, jobject ref)
{
    (void)thiz;
    if (sCallbackRef != NULL) {
        (*env)->DeleteGlobalRef(env, sCallbackRef);
    }
    sCallbackRef = (*env)->NewGlobalRef(env, ref);
}

JNIEXPORT jint JNICALL Java_com_draratro_scalar_lib_devicediscover_ssdpclient_DeviceDiscoverJni_Start(
        JNIEnv *env, jobject thiz)
{
    unsigned char ttl = 4, loop = 1;
    struct ip_mreqn mreq;

    (void)env;
    (void)thiz;
    if (sRunning || (sSock = socket(AF_INET, SOCK_DGRAM, 0)) < 0) {
        return -1;
    }
    if (IN_MULTICAST(ntohl(sTarget.sin_addr.s_addr))) {
        setsockopt(sSock, IPPROTO_IP, IP_MULTICAST_TTL, &ttl, sizeof(ttl));
        setsockopt(sSock, IPPROTO_IP, IP_MULTICAST_LOOP, &loop, sizeof(loop));
        memset(&mreq, 0, sizeof(mreq));
        if ((mreq.imr_ifindex = (int)if_nametoindex(sNetIf)) != 0) {
            setsockopt(sSock, IPPROTO_IP, IP_MULTICAST_IF, &mreq, sizeof(mreq));
        }
    }
    sStopRequested = 0;
    if (pthread_create(&sThread, NULL, discoveryThread, NULL) != 0) {
        close(sSock);
        sSock = -1;
        return -1;
    }
    sRunning = 1;
    return 0;
}

JNIEXPORT jobject JNICALL Java_com_draratro_scalar_lib_devicediscover_ssdpclient_DeviceDiscoverJni_GetDeviceInfo(
        JNIEnv *env, jobject thiz, jstring deviceId)
{
    static const char *strings[] = { "IpAddress", "DeviceDescriptionURL", "DeviceId" };
    Device found, *d = &found;
    char id[256];
    jclass infoClass = (*env)->FindClass(env, PKG "DeviceInfo");
    jclass serviceClass = (*env)->FindClass(env, PKG "ServiceInfo");
    jclass iconClass = (*env)->FindClass(env, PKG "IconInfo");
    jobject info, item;
    jobjectArray array;
    jstring s;
    int i;

    (void)thiz;
    memset(d, 0, sizeof(*d));
    copyJString(env, deviceId, id, sizeof(id));
    pthread_mutex_lock(&sLock);
    for (i = 0; i < sNumDevices; i++) {
        if (strcmp(sDevices[i].udn, id) == 0) {
            *d = sDevices[i];
            break;
        }
    }
    pthread_mutex_unlock(&sLock);

    info = (*env)->NewObject(env, infoClass, (*env)->GetMethodID(env, infoClass, "<init>", "()V"));
    const char *values[] = { d->ip, d->location, d->udn };
    for (i = 0; i < 3; i++) {
        s = (*env)->NewStringUTF(env, values[i]);
        (*env)->SetObjectField(env, info, (*env)->GetFieldID(env, infoClass, strings[i], "Ljava/lang/String;"), s);
        (*env)->DeleteLocalRef(env, s);
    }
    array = (*env)->NewObjectArray(env, d->numServices, serviceClass, NULL);
    for (i = 0; i < d->numServices; i++) {
        item = (*env)->NewObject(env, serviceClass, (*env)->GetMethodID(env, serviceClass, "<init>", "()V"));
        s = (*env)->NewStringUTF(env, d->services[i]);
        (*env)->SetObjectField(env, item, (*env)->GetFieldID(env, serviceClass, "ServiceType", "Ljava/lang/String;"), s);
        (*env)->SetObjectArrayElement(env, array, i, item);
        (*env)->DeleteLocalRef(env, s);
        (*env)->DeleteLocalRef(env, item);
    }
    (*env)->SetObjectField(env, info, (*env)->GetFieldID(env, infoClass, "Service", "[L" PKG "ServiceInfo;"), array);
    (*env)->DeleteLocalRef(env, array);
    array = (*env)->NewObjectArray(env, d->numIcons, iconClass, NULL);
    for (i = 0; i < d->numIcons; i++) {
        Icon *icon = &d->icons[i];
        item = (*env)->NewObject(env, iconClass, (*env)->GetMethodID(env, iconClass, "<init>", "()V"));
        s = (*env)->NewStringUTF(env, icon->url);
        (*env)->SetObjectField(env, item, (*env)->GetFieldID(env, iconClass, "URL", "Ljava/lang/String;"), s);
        (*env)->DeleteLocalRef(env, s);
        s = (*env)->NewStringUTF(env, icon->mime);
        (*env)->SetObjectField(env, item, (*env)->GetFieldID(env, iconClass, "Mimetype", "Ljava/lang/String;"), s);
        (*env)->DeleteLocalRef(env, s);
        (*env)->SetIntField(env, item, (*env)->GetFieldID(env, iconClass, "Width", "I"), icon->width);
        (*env)->SetIntField(env, item, (*env)->GetFieldID(env, iconClass, "Height", "I"), icon->height);
        (*env)->SetIntField(env, item, (*env)->GetFieldID(env, iconClass, "Depth", "I"), icon->depth);
        (*env)->SetObjectArrayElement(env, array, i, item);
        (*env)->DeleteLocalRef(env, item);
    }
    (*env)->SetObjectField(env, info, (*env)->GetFieldID(env, infoClass, "IconList", "[L" PKG "IconInfo;"), array);
    (*env)->DeleteLocalRef(env, array);
    return info;
}

JNIEXPORT jint JNICALL Java_com_draratro_scalar_lib_devicediscover_ssdpclient_DeviceDiscoverJni_Stop(
        JNIEnv *env, jobject thiz)
{
    (void)env;
    (void)thiz;
    stopThread();
    return 0;
}

JNIEXPORT void JNICALL Java_com_draratro_scalar_lib_devicediscover_ssdpclient_DeviceDiscoverJni_Finalize(
        JNIEnv *env, jobject thiz)
{
    (void)thiz;
    stopThread();
    pthread_mutex_lock(&sLock);
    free(sDevices);
    sDevices = NULL;
    sNumDevices = 0;
    pthread_mutex_unlock(&sLock);
    if (sCallbackRef != NULL) {
        (*env)->DeleteGlobalRef(env, sCallbackRef);
        sCallbackRef = NULL;
    }
}
