/*
 * Stand-in for the DiskFerret native library dfNative.dll (dll.DfNative):
 * folder listing with readdir and lstat, owners from the file's uid and the
 * password database. The Internet Explorer and desktop history calls, the
 * delete on reboot and the Windows version are plain stand-ins.
 */
#include <dirent.h>
#include <pthread.h>
#include <pwd.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <unistd.h>

#include "attributes.h"

#define MAX_HANDLES 1024
#define ENTRY_SIZE  (4096 + 128)

struct find {
    DIR *dir;
    char entry[ENTRY_SIZE];
};

static struct find finds[MAX_HANDLES];
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

/* Next listable entry of handle h as "name|attrib|size|date[|uid]", or NULL at the end */
static const char *next_entry(int h, const char *dirPath, int ownerScan)
{
    struct dirent *de;
    char path[4096];
    struct stat st;

    while ((de = readdir(finds[h].dir)) != NULL) {
        if (strcmp(de->d_name, ".") == 0 || strcmp(de->d_name, "..") == 0 || strchr(de->d_name, '|'))
            continue;
        snprintf(path, sizeof path, "%s/%s", dirPath, de->d_name);
        if (lstat(path, &st) != 0)
            continue;
        if (S_ISFIFO(st.st_mode) || S_ISSOCK(st.st_mode) || S_ISCHR(st.st_mode) || S_ISBLK(st.st_mode))
            continue;
        snprintf(finds[h].entry, ENTRY_SIZE, "%s|%d|%lld|%lld", de->d_name, df_attributes(path, &st),
                 S_ISREG(st.st_mode) ? (long long)st.st_size : 0LL,
                 (long long)st.st_mtim.tv_sec * 1000 + st.st_mtim.tv_nsec / 1000000);
        if (ownerScan)
            snprintf(finds[h].entry + strlen(finds[h].entry), 32, "|%u", (unsigned)st.st_uid);
        return finds[h].entry;
    }
    closedir(finds[h].dir);
    finds[h].dir = NULL;            /* no close call: the handle ends with the listing */
    return NULL;
}

const char *dfFindFirstFile(const char *dirPath, int ownerScan)
{
    static __thread char first[ENTRY_SIZE + 16];
    const char *entry;
    int h;

    pthread_mutex_lock(&lock);
    for (h = 1; h < MAX_HANDLES && finds[h].dir != NULL; h++)
        ;
    if (h == MAX_HANDLES || (finds[h].dir = opendir(dirPath)) == NULL) {
        pthread_mutex_unlock(&lock);
        return NULL;
    }
    entry = next_entry(h, dirPath, ownerScan);
    if (entry != NULL)
        snprintf(first, sizeof first, "%d|%s", h, entry);
    pthread_mutex_unlock(&lock);
    return entry ? first : NULL;
}

const char *dfFindNextFile(int h, const char *dirPath, int ownerScan)
{
    const char *entry = NULL;

    pthread_mutex_lock(&lock);
    if (h > 0 && h < MAX_HANDLES && finds[h].dir != NULL)
        entry = next_entry(h, dirPath, ownerScan);
    pthread_mutex_unlock(&lock);
    return entry;
}

int GetOwnerSid(const char *path, char *buf, int size)
{
    struct stat st;

    if (lstat(path, &st) != 0)
        return 1;
    snprintf(buf, size, "%u", (unsigned)st.st_uid);
    return 0;
}

int GetOwnerName(const char *sid, char *buf, int size)
{
    struct passwd pw, *result = NULL;
    char text[4096], *end;
    unsigned long uid = strtoul(sid, &end, 10);

    if (*sid == '\0' || *end != '\0')
        return 1;
    if (getpwuid_r((uid_t)uid, &pw, text, sizeof text, &result) != 0 || result == NULL)
        return 1;
    snprintf(buf, size, "%s", pw.pw_name);
    return 0;
}

/* Internet Explorer and desktop history: nothing of Windows to clean here */
const char *DeleteIECacheFirst(void) { return NULL; }
const char *DeleteIECacheNext(void) { return NULL; }
const char *DeleteIECookiesFirst(void) { return NULL; }
const char *DeleteIECookiesNext(void) { return NULL; }
int DeleteIECacheIndex(void) { return 1; }
int DeleteIECookiesIndex(void) { return 1; }
int DeleteIEHistoryIndex(void) { return 1; }
void DeleteIEHistory(void) { }
void DeleteIEAddressBarHistory(void) { }
void DeleteDesktopRunHistory(void) { }
void DeleteDesktopRecentDocsHistory(void) { }

/* Linux has no delete on reboot */
int DeleteFileOnReboot(const char *path) { return 0; }

int GetWindowsVersionMajor(void) { return 10; }
int GetWindowsVersionMinor(void) { return 0; }
