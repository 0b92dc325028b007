/*
 * Stand-in for the Windows kernel32 library, for the processPrioritySetter listener when the program
 * runs on Linux (JNA loads it as libkernel32.so from jna.library.path). It covers the three calls the
 * listener makes and maps the Windows priority classes onto the process nice value.
 */
#include <stdint.h>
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

void *GetCurrentProcess(void) { return (void *) (intptr_t) -1; }

uint32_t GetPriorityClass(void *process) {
    int nice = getpriority(PRIO_PROCESS, 0);
    uint32_t best = 0x20;
    int distance = 100;
    for (unsigned i = 0; i < COUNT; i++) {
        int d = CLASSES[i].nice > nice ? CLASSES[i].nice - nice : nice - CLASSES[i].nice;
        if (d < distance) { distance = d; best = CLASSES[i].cls; }
    }
    return process ? best : 0;
}

int SetPriorityClass(void *process, uint32_t cls) {
    for (unsigned i = 0; i < COUNT; i++) {
        if (CLASSES[i].cls == cls) {
            return process && setpriority(PRIO_PROCESS, 0, CLASSES[i].nice) == 0;
        }
    }
    return 0;
}
