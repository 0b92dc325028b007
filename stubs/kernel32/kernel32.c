/*
 * Stand-in for the Windows kernel32 library, for the processPrioritySetter listener when the program
 * runs on Linux (JNA loads it as libkernel32.so from jna.library.path). It covers the three calls the
 * listener makes and maps the Windows priority classes onto the nice value. A Windows priority class is the
 * whole process's, while a Linux nice value is each thread's: it is set on every thread of the process (those
 * in /proc/self/task; threads started later take the nice value of the thread that starts them), and read back
 * as the highest priority (lowest nice value) a thread of the process has.
 */
#include <dirent.h>
#include <errno.h>
#include <stdint.h>
#include <stdlib.h>
#include <sys/resource.h>

static const struct { uint32_t cls; int nice; } CLASSES[] = {
    { 0x40, 19 },     /* IDLE_PRIORITY_CLASS */
    { 0x4000, 5 },    /* BELOW_NORMAL_PRIORITY_CLASS */
    { 0x20, 0 },      /* NORMAL_PRIORITY_CLASS */
    { 0x8000, -5 },   /* ABOVE_NORMAL_PRIORITY_CLASS */
    { 0x80, -10 },    /* HIGH_PRIORITY_CLASS */
    { 0x100, -20 },   /* REALTIME_PRIORITY_CLASS */
};
#define COUNT (sizeof(CLASSES) / sizeof(CLASSES[0]))

/* set (nice given) or read (nice NULL: *lowest gets the lowest) the nice value of each thread; 0 when all went well */
static int each_thread(const int *nice, int *lowest) {
    DIR *tasks = opendir("/proc/self/task");
    if (tasks == NULL) return -1;
    int failed = 0, found = 0;
    for (struct dirent *e; (e = readdir(tasks)) != NULL;) {
        if (e->d_name[0] < '0' || e->d_name[0] > '9') continue;
        id_t tid = (id_t) strtol(e->d_name, NULL, 10);
        errno = 0;
        if (nice != NULL) {
            /* a thread that ended meanwhile (ESRCH) is no failure */
            if (setpriority(PRIO_PROCESS, tid, *nice) != 0 && errno != ESRCH) failed = 1;
        } else {
            int value = getpriority(PRIO_PROCESS, tid);
            if (errno == 0 && (!found || value < *lowest)) *lowest = value;
            found = found || errno == 0;
        }
    }
    closedir(tasks);
    return failed || (nice == NULL && !found) ? -1 : 0;
}

void *GetCurrentProcess(void) { return (void *) (intptr_t) -1; }

uint32_t GetPriorityClass(void *process) {
    int nice = 0;
    if (process == NULL || each_thread(NULL, &nice) != 0) return 0;
    uint32_t best = 0x20;
    int distance = 100;
    for (unsigned i = 0; i < COUNT; i++) {
        int d = CLASSES[i].nice > nice ? CLASSES[i].nice - nice : nice - CLASSES[i].nice;
        if (d < distance) { distance = d; best = CLASSES[i].cls; }
    }
    return best;
}

int SetPriorityClass(void *process, uint32_t cls) {
    for (unsigned i = 0; i < COUNT; i++) {
        if (CLASSES[i].cls == cls) {
            return process && each_thread(&CLASSES[i].nice, NULL) == 0;
        }
    }
    return 0;
}
