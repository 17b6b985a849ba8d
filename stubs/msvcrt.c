/*
 * Stand-in for the Windows msvcrt.dll getenv (dll.Environment): names
 * match case-insensitively as on Windows, and TEMP/TMP are always set there,
 * so they fall back to $TMPDIR, then /tmp.
 */
#include <string.h>
#include <strings.h>

extern char **environ;

static const char *getenv_ci(const char *name)
{
    size_t len = strlen(name);
    char **env;

    for (env = environ; *env; env++)
        if (strncasecmp(*env, name, len) == 0 && (*env)[len] == '=')
            return *env + len + 1;
    return NULL;
}

char *getenv(const char *name)
{
    const char *value = getenv_ci(name);

    if (value == NULL && (strcasecmp(name, "temp") == 0 || strcasecmp(name, "tmp") == 0)) {
        value = getenv_ci("TMPDIR");
        if (value == NULL)
            value = "/tmp";
    }
    return (char *)value;
}
