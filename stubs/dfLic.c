/*
 * Stand-in for the DiskFerret licence library dfLic.dll (dll.License).
 * It keeps the key in $HOME/.diskferret/license and refuses every key:
 * no key stored is the unpaid evaluation (demo), a stored key is invalid.
 * It never reports a permanent licence.
 */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <unistd.h>

#define STATUS_DEMO     0x04
#define STATUS_INVALID  0x08

static void key_path(char *buf, size_t size)
{
    const char *home = getenv("HOME");

    snprintf(buf, size, "%s/.diskferret/license", home ? home : ".");
}

int Initialize(void)
{
    return 0;
}

void Uninitialize(void)
{
}

int DefineProduct(int id, const char *name, int build, int flags, const char *name2, const char *section)
{
    return 0;
}

void UseProxyServer(int enable, const char *host, const char *user, const char *password)
{
}

void StoreKeys(const char *keyData, const char *keyMask)
{
    char path[4096];
    FILE *f;

    key_path(path, sizeof path);
    *strrchr(path, '/') = '\0';
    mkdir(path, 0700);
    key_path(path, sizeof path);
    f = fopen(path, "w");
    if (f == NULL)
        return;
    chmod(path, 0600);
    fprintf(f, "%s\n%s\n", keyData ? keyData : "", keyMask ? keyMask : "");
    fclose(f);
}

static void read_line(FILE *f, char *buf)
{
    buf[0] = '\0';
    if (f != NULL && fgets(buf, 256, f) != NULL)
        buf[strcspn(buf, "\r\n")] = '\0';
}

/* Both buffers hold 256 bytes */
void ReadKeys(char *keyData, char *keyMask)
{
    char path[4096];
    FILE *f;

    key_path(path, sizeof path);
    f = fopen(path, "r");
    read_line(f, keyData);
    read_line(f, keyMask);
    if (f != NULL)
        fclose(f);
}

void DeleteKeys(void)
{
    char path[4096];

    key_path(path, sizeof path);
    unlink(path);
}

int GetStatus(void)
{
    char key[256], mask[256];

    ReadKeys(key, mask);
    return key[0] == '\0' ? STATUS_DEMO : STATUS_INVALID;
}
