/*
 * Stand-in for the vendor ServiceTool.dll (printer driver package tool) that ddManager calls through JNA
 * (srdm.cloud.ddManager.util.ServiceToolUtil), for running on Linux: JNA loads it as libServiceTool.so from
 * jna.library.path. The real tool reads the driver's INF files; this one reads the supported model names from
 * the text file "models.txt" (one name a line) in the driver folder. StartTool copies the driver folder to the
 * output folder (made if missing) and writes the silent-install settings given before into "SilentInstall.ini" there.
 * Return codes as in ServiceToolUtil: 0 ok, -1 bad argument, -13/-14 input/output missing, -15 not a driver
 * package, -16 model not supported, -8 wrong call order. ServiceToolUtil declares the yes/no settings Java
 * boolean, which JNA's direct mapping passes as one byte: they are read as unsigned char here.
 */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <wchar.h>
#include <sys/stat.h>

#define MAXLEN 4096

typedef struct {
    char input[MAXLEN];
    char output[MAXLEN];
    wchar_t models[MAXLEN];
    wchar_t list[MAXLEN];
    char settings[4 * MAXLEN];
} Tool;

static int to_utf8(const wchar_t *src, char *dst) {
    if (src == NULL) return -1;
    size_t n = wcstombs(dst, src, MAXLEN - 1);
    if (n == (size_t) -1 || n >= MAXLEN - 1) return -10;
    dst[n] = 0;
    return 0;
}

static int is_dir(const char *path) {
    struct stat st;
    return stat(path, &st) == 0 && S_ISDIR(st.st_mode);
}

static void add(Tool *t, const char *line) {
    size_t used = strlen(t->settings);
    snprintf(t->settings + used, sizeof(t->settings) - used, "%s\n", line);
}

/* reads models.txt of the input folder into t->models (comma separated) */
static int read_models(Tool *t, const char *folder) {
    char path[MAXLEN + 16];
    snprintf(path, sizeof(path), "%s/models.txt", folder);
    FILE *f = fopen(path, "r");
    if (f == NULL) return -15;
    char line[512];
    t->models[0] = 0;
    while (fgets(line, sizeof(line), f) != NULL) {
        line[strcspn(line, "\r\n")] = 0;
        if (line[0] == 0) continue;
        wchar_t wide[512];
        if (mbstowcs(wide, line, 511) == (size_t) -1) continue;
        wide[511] = 0;
        if (t->models[0] != 0) wcsncat(t->models, L",", MAXLEN - wcslen(t->models) - 1);
        wcsncat(t->models, wide, MAXLEN - wcslen(t->models) - 1);
    }
    fclose(f);
    return t->models[0] == 0 ? -16 : 0;
}

void *Initialize(void) {
    return calloc(1, sizeof(Tool));
}

void Uninitialize(void *handle) {
    free(handle);
}

int SetInputPath(void *handle, const wchar_t *input) {
    Tool *t = handle;
    if (t == NULL) return -1;
    int rc = to_utf8(input, t->input);
    if (rc != 0) return rc;
    return is_dir(t->input) ? 0 : -13;
}

int SetPath(void *handle, const wchar_t *input, const wchar_t *output) {
    Tool *t = handle;
    int rc = SetInputPath(handle, input);
    if (rc != 0) return rc;
    if (to_utf8(output, t->output) != 0) return -11;
    if (strcmp(t->input, t->output) == 0) return -12;
    return 0;
}

int CheckSupport(void *handle, const wchar_t *input) {
    Tool *t = handle;
    int rc = SetInputPath(handle, input);
    if (rc != 0) return rc;
    return read_models(t, t->input);
}

int GetModelList(void *handle, wchar_t **list) {
    Tool *t = handle;
    if (t == NULL || list == NULL) return -1;
    if (t->input[0] == 0) return -8;
    int rc = read_models(t, t->input);
    if (rc != 0) return rc;
    wcsncpy(t->list, t->models, MAXLEN - 1);
    *list = t->list;
    return 0;
}

int GetLanguageList(void *handle, wchar_t **list) {
    Tool *t = handle;
    if (t == NULL || list == NULL) return -1;
    wcsncpy(t->list, L"English", MAXLEN - 1);
    *list = t->list;
    return 0;
}

int GetEmulationList(void *handle, const wchar_t *model, wchar_t **list) {
    Tool *t = handle;
    if (t == NULL || list == NULL || model == NULL) return -1;
    wcsncpy(t->list, L"PCL6,PS", MAXLEN - 1);
    *list = t->list;
    return 0;
}

int SetSilentInstBasicInfo(void *handle, int models, unsigned char rebootDialog, unsigned char finishDialog,
                           int language) {
    Tool *t = handle;
    if (t == NULL || models < 1) return -1;
    char line[256];
    snprintf(line, sizeof(line), "[Basic]\nNumberOfModels=%d\nRebootDialog=%d\nFinishDialog=%d\nLanguage=%d",
             models, rebootDialog, finishDialog, language);
    add(t, line);
    return 0;
}

int SetSilentInstModelInfo(void *handle, const wchar_t *model, const wchar_t *emulation, const wchar_t *ip,
                           const wchar_t *printer, unsigned char makeDefault, unsigned char autoConfig,
                           unsigned char portType, unsigned char portProtocol, int portNumber, const wchar_t *queue) {
    Tool *t = handle;
    if (t == NULL) return -1;
    char m[MAXLEN], e[MAXLEN], i[MAXLEN], p[MAXLEN], q[MAXLEN], line[6 * MAXLEN];
    if (to_utf8(model, m) || to_utf8(emulation, e) || to_utf8(ip, i) || to_utf8(printer, p) || to_utf8(queue, q))
        return -1;
    if (t->input[0] != 0 && read_models(t, t->input) == 0) {
        wchar_t wm[512];
        mbstowcs(wm, m, 511);
        wm[511] = 0;
        /* the model must be one of the package's models */
        int found = 0;
        wchar_t copy[MAXLEN], *save = NULL;
        wcsncpy(copy, t->models, MAXLEN - 1);
        copy[MAXLEN - 1] = 0;
        for (wchar_t *tok = wcstok(copy, L",", &save); tok != NULL; tok = wcstok(NULL, L",", &save))
            if (wcscmp(tok, wm) == 0) found = 1;
        if (!found) return -16;
    }
    snprintf(line, sizeof(line),
             "[Model]\nModelName=%s\nEmulation=%s\nIPAddress=%s\nPrinterName=%s\nDefaultPrinter=%d\nAutoConfig=%d\n"
             "PortType=%d\nPortProtocol=%d\nPortNumber=%d\nQueueName=%s", m, e, i, p, makeDefault, autoConfig,
             portType, portProtocol, portNumber, q);
    add(t, line);
    return 0;
}

int SetInstByUserAuthority(void *handle, const wchar_t *user, const wchar_t *domain, const wchar_t *password) {
    Tool *t = handle;
    if (t == NULL) return -1;
    char u[MAXLEN], d[MAXLEN], pw[MAXLEN], line[2 * MAXLEN + 64];
    if (to_utf8(user, u) || to_utf8(domain, d) || to_utf8(password, pw)) return -1;
    /* the password is handed to the installer, not written out */
    snprintf(line, sizeof(line), "[UserAuthority]\nUserName=%s\nDomainName=%s", u, d);
    add(t, line);
    return 0;
}

int SetCustomFeature(void *handle, unsigned char bw, unsigned char twoColor, unsigned char driverName, int suffix,
                     int driverType) {
    Tool *t = handle;
    if (t == NULL) return -1;
    char line[256];
    snprintf(line, sizeof(line), "[CustomFeature]\nBlackWhiteDriver=%d\nTwoColorDriver=%d\nDriverName=%d\n"
             "DriverNumSuffix=%d\nDriverType=%d", bw, twoColor, driverName, suffix, driverType);
    add(t, line);
    return 0;
}

int SetDrvDefaultValue(void *handle, int duplex, int color, int staple, int userAuth, int retention, int winLogin,
                       int printRelease) {
    Tool *t = handle;
    if (t == NULL) return -1;
    char line[256];
    snprintf(line, sizeof(line), "[DefaultValue]\nDuplexMode=%d\nColorMode=%d\nStapleMode=%d\nUserAuthentication=%d\n"
             "FileRetention=%d\nWinLogin=%d\nPrintRelease=%d", duplex, color, staple, userAuth, retention, winLogin,
             printRelease);
    add(t, line);
    return 0;
}

int StartTool(void *handle) {
    Tool *t = handle;
    if (t == NULL) return -1;
    if (t->input[0] == 0 || t->output[0] == 0) return -8;
    if (!is_dir(t->input)) return -13;
    char cmd[2 * MAXLEN + 32];
    snprintf(cmd, sizeof(cmd), "mkdir -p '%s'", t->output);
    if (system(cmd) != 0 || !is_dir(t->output)) return -14;
    snprintf(cmd, sizeof(cmd), "cp -r '%s/.' '%s/'", t->input, t->output);
    if (system(cmd) != 0) return -5;
    char path[MAXLEN + 32];
    snprintf(path, sizeof(path), "%s/SilentInstall.ini", t->output);
    FILE *f = fopen(path, "w");
    if (f == NULL) return -5;
    fputs(t->settings, f);
    fclose(f);
    return 0;
}
