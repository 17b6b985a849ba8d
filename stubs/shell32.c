/*
 * Stand-in for the Windows shell32.dll SHFileOperation (win32.Shell32),
 * delete only: with FOF_ALLOWUNDO to the freedesktop trash, otherwise a
 * recursive delete. The shell's own confirmation and progress dialogs are
 * part of Windows and are not rebuilt: nothing is asked here.
 */
#define _GNU_SOURCE
#include <errno.h>
#include <fcntl.h>
#include <ftw.h>
#include <libgen.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <time.h>
#include <unistd.h>

#define FO_DELETE       3
#define FOF_ALLOWUNDO   0x40

struct shfileop {               /* SHFILEOPSTRUCTA on x86-64 */
    void *hwnd;
    unsigned int wFunc;
    const char *pFrom;
    const char *pTo;
    unsigned short fFlags;
    int fAnyOperationsAborted;
    void *hNameMappings;
    const char *lpszProgressTitle;
};

/* Windows error code for errno */
static int error_code(int err)
{
    switch (err) {
    case ENOENT: return 0x7C;
    case EACCES: case EPERM: case EROFS: return 0x78;
    default: return 0x402;
    }
}

static int remove_entry(const char *path, const struct stat *st, int flag, struct FTW *ftw)
{
    return remove(path) == 0 ? 0 : errno;
}

static int delete_path(const char *path)
{
    struct stat st;
    int err;

    if (lstat(path, &st) != 0)
        return error_code(errno);
    err = nftw(path, remove_entry, 16, FTW_DEPTH | FTW_PHYS);
    return err == 0 ? 0 : error_code(err > 0 ? err : errno);
}

static void mkdirs(const char *dir)
{
    char buf[4096], *p;

    snprintf(buf, sizeof buf, "%s", dir);
    for (p = buf + 1; *p; p++)
        if (*p == '/') {
            *p = '\0';
            mkdir(buf, 0700);
            *p = '/';
        }
    mkdir(buf, 0700);
}

/* Move to $XDG_DATA_HOME/Trash (or ~/.local/share/Trash) with its .trashinfo */
static int trash_path(const char *path)
{
    char trash[4096], info[4096], files[4096], target[4096], copy[4096], date[32], *name;
    const char *xdg = getenv("XDG_DATA_HOME"), *home = getenv("HOME");
    struct stat st;
    time_t now = time(NULL);
    int fd = -1, n;
    FILE *f;

    if (lstat(path, &st) != 0)
        return error_code(errno);
    if (xdg && *xdg)
        snprintf(trash, sizeof trash, "%s/Trash", xdg);
    else
        snprintf(trash, sizeof trash, "%s/.local/share/Trash", home ? home : ".");
    snprintf(files, sizeof files, "%s/files", trash);
    mkdirs(files);
    snprintf(info, sizeof info, "%s/info", trash);
    mkdirs(info);

    snprintf(copy, sizeof copy, "%s", path);
    name = basename(copy);
    for (n = 0; n < 10000 && fd < 0; n++) {
        if (n == 0)
            snprintf(target, sizeof target, "%s/%s.trashinfo", info, name);
        else
            snprintf(target, sizeof target, "%s/%s.%d.trashinfo", info, name, n);
        fd = open(target, O_WRONLY | O_CREAT | O_EXCL, 0600);
        if (fd < 0 && errno != EEXIST)
            return error_code(errno);
    }
    if (fd < 0)
        return 0x402;
    strftime(date, sizeof date, "%Y-%m-%dT%H:%M:%S", localtime(&now));
    f = fdopen(fd, "w");
    fprintf(f, "[Trash Info]\nPath=%s\nDeletionDate=%s\n", path, date);
    fclose(f);

    /* files/<name> beside info/<name>.trashinfo */
    snprintf(files + strlen(files), sizeof files - strlen(files), "%s", strrchr(target, '/'));
    files[strlen(files) - strlen(".trashinfo")] = '\0';
    if (rename(path, files) != 0) {
        int err = errno;
        unlink(target);
        return err == EXDEV ? 0x402 : error_code(err);
    }
    return 0;
}

int SHFileOperation(struct shfileop *op)
{
    const char *p;
    int err;

    op->fAnyOperationsAborted = 0;
    if (op->wFunc != FO_DELETE)
        return 0x402;
    for (p = op->pFrom; p && *p; p += strlen(p) + 1) {
        if (strcmp(p, "/") == 0)
            return 0x74;
        err = (op->fFlags & FOF_ALLOWUNDO) ? trash_path(p) : delete_path(p);
        if (err != 0)
            return err;
    }
    return 0;
}
