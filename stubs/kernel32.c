/*
 * Stand-in for the Windows kernel32.dll: the two functions DiskFerret calls
 * (win32.Kernel32), answered from lstat and statfs.
 */
#include <sys/stat.h>
#include <sys/vfs.h>

#include "attributes.h"

#define NFS_MAGIC   0x6969
#define SMB_MAGIC   0x517B
#define CIFS_MAGIC  0xFF534D42
#define SMB2_MAGIC  0xFE534D42

int GetFileAttributes(const char *path)
{
    struct stat st;

    if (lstat(path, &st) != 0)
        return (int)0xFFFFFFFF;     /* INVALID_FILE_ATTRIBUTES */
    return df_attributes(path, &st);
}

int GetDriveType(const char *root)
{
    struct statfs fs;

    if (statfs(root, &fs) != 0)
        return 1;                   /* DRIVE_NO_ROOT_DIR */
    switch ((unsigned long)fs.f_type) {
    case NFS_MAGIC: case SMB_MAGIC: case CIFS_MAGIC: case SMB2_MAGIC:
        return 4;                   /* DRIVE_REMOTE */
    default:
        return 3;                   /* DRIVE_FIXED */
    }
}
