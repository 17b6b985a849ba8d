/*
 * Shared by the stand-ins of kernel32 and dfNative: Windows file attribute
 * bits made from lstat, as GetFileAttributes would report them.
 */
#ifndef DF_ATTRIBUTES_H
#define DF_ATTRIBUTES_H

#include <string.h>
#include <sys/stat.h>

static int df_attributes(const char *path, const struct stat *st)
{
    const char *name = strrchr(path, '/');
    int attr = 0;

    name = name ? name + 1 : path;
    if (S_ISDIR(st->st_mode))
        attr |= 0x10;               /* directory */
    if (S_ISLNK(st->st_mode))
        attr |= 0x400;              /* reparse point */
    if (!(st->st_mode & S_IWUSR))
        attr |= 0x01;               /* read only */
    if (name[0] == '.')
        attr |= 0x02;               /* hidden */
    return attr ? attr : 0x80;      /* normal */
}

#endif
