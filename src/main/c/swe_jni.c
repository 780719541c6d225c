/* JNI bridge between the Kotlin object cz.gartevik.johannes.engine.SwissEph and the Swiss Ephemeris C library. */

#include <jni.h>
#include <ctype.h>
#include <stdlib.h>
#include <string.h>

#include "swephexp.h"

/* Sizes of the buffers the library writes into. */
#define CALC_XX_SIZE       6   /* swe_calc_ut: lon, lat, dist and their speeds */
#define HOUSES_CUSPS_SIZE  13  /* cusps[0..12] for the twelve-house systems */
#define GAUQ_CUSPS_SIZE    37  /* cusps[0..36] for Gauquelin sectors ('G') */
#define HOUSES_ASCMC_SIZE  10  /* ascmc[0..9] */
#define RISE_TRET_SIZE     10  /* swe_rise_trans result array */
#define REVJUL_SIZE        4   /* year, month, day, hour */

/*
 * Builds a Java String from a C string taken as UTF-8. Invalid bytes become U+FFFD, so texts
 * from the library (which may contain file names or data file entries) never reach
 * NewStringUTF in a form JNI rejects. Returns NULL only if the JVM is out of memory.
 */
static jstring new_jstring(JNIEnv *env, const char *s)
{
    const unsigned char *p = (const unsigned char *) (s != NULL ? s : "");
    size_t n = strlen((const char *) p);
    jchar *buf = (jchar *) malloc((n > 0 ? n : 1) * sizeof(jchar));
    size_t i = 0, out = 0;
    jstring result;

    if (buf == NULL) {
        return NULL;
    }
    while (i < n) {
        unsigned int c = p[i];
        unsigned int cp;
        size_t extra, k;

        if (c < 0x80) {
            buf[out++] = (jchar) c;
            i++;
            continue;
        } else if (c >= 0xC2 && c <= 0xDF) {
            extra = 1;
            cp = c & 0x1F;
        } else if (c >= 0xE0 && c <= 0xEF) {
            extra = 2;
            cp = c & 0x0F;
        } else if (c >= 0xF0 && c <= 0xF4) {
            extra = 3;
            cp = c & 0x07;
        } else {
            buf[out++] = 0xFFFD;
            i++;
            continue;
        }
        for (k = 1; k <= extra; k++) {
            if (i + k >= n || (p[i + k] & 0xC0) != 0x80) {
                break;
            }
            cp = (cp << 6) | (p[i + k] & 0x3F);
        }
        if (k <= extra
                || (extra == 2 && (cp < 0x800 || (cp >= 0xD800 && cp <= 0xDFFF)))
                || (extra == 3 && (cp < 0x10000 || cp > 0x10FFFF))) {
            /* Truncated, overlong or out-of-range sequence: replace the lead byte only. */
            buf[out++] = 0xFFFD;
            i++;
            continue;
        }
        if (cp >= 0x10000) {
            /* Four UTF-8 bytes become two UTF-16 units, so the buffer never overflows. */
            cp -= 0x10000;
            buf[out++] = (jchar) (0xD800 + (cp >> 10));
            buf[out++] = (jchar) (0xDC00 + (cp & 0x3FF));
        } else {
            buf[out++] = (jchar) cp;
        }
        i += extra + 1;
    }
    result = (*env)->NewString(env, buf, (jsize) out);
    free(buf);
    return result;
}

/* Stores the library's error text in serr[0] when there is any text and serr has a slot. */
static void set_serr(JNIEnv *env, jobjectArray serr, const char *msg)
{
    jstring s;

    if (serr == NULL || msg == NULL || msg[0] == '\0') {
        return;
    }
    if ((*env)->GetArrayLength(env, serr) < 1) {
        return;
    }
    s = new_jstring(env, msg);
    if (s == NULL) {
        return;
    }
    (*env)->SetObjectArrayElement(env, serr, 0, s);
    (*env)->DeleteLocalRef(env, s);
}

/* Copies up to n values into a Java double[], never past the end of the Java array. */
static void copy_out(JNIEnv *env, jdoubleArray arr, const double *src, jsize n)
{
    jsize len;

    if (arr == NULL) {
        return;
    }
    len = (*env)->GetArrayLength(env, arr);
    if (len > n) {
        len = n;
    }
    if (len > 0) {
        (*env)->SetDoubleArrayRegion(env, arr, 0, len, (const jdouble *) src);
    }
}

/* Number of cusp slots swe_houses_* writes for the given house system. */
static jsize cusps_size(jint hsys)
{
    return (hsys >= 0 && hsys < 256 && toupper(hsys) == 'G') ? GAUQ_CUSPS_SIZE : HOUSES_CUSPS_SIZE;
}

JNIEXPORT jstring JNICALL
Java_cz_gartevik_johannes_engine_SwissEph_nativeVersion(JNIEnv *env, jobject thiz)
{
    char s[AS_MAXCH];

    (void) thiz;
    s[0] = '\0';
    swe_version(s);
    return new_jstring(env, s);
}

JNIEXPORT void JNICALL
Java_cz_gartevik_johannes_engine_SwissEph_nativeSetEphePath(JNIEnv *env, jobject thiz, jstring path)
{
    const char *cpath;

    (void) thiz;
    if (path == NULL) {
        swe_set_ephe_path(NULL);
        return;
    }
    cpath = (*env)->GetStringUTFChars(env, path, NULL);
    if (cpath == NULL) {
        return; /* OutOfMemoryError is pending */
    }
    swe_set_ephe_path(cpath);
    (*env)->ReleaseStringUTFChars(env, path, cpath);
}

JNIEXPORT void JNICALL
Java_cz_gartevik_johannes_engine_SwissEph_nativeClose(JNIEnv *env, jobject thiz)
{
    (void) env;
    (void) thiz;
    swe_close();
}

JNIEXPORT jdouble JNICALL
Java_cz_gartevik_johannes_engine_SwissEph_nativeJulday(JNIEnv *env, jobject thiz,
        jint year, jint month, jint day, jdouble hour, jint gregflag)
{
    (void) env;
    (void) thiz;
    return swe_julday(year, month, day, hour, gregflag);
}

JNIEXPORT jdoubleArray JNICALL
Java_cz_gartevik_johannes_engine_SwissEph_nativeRevjul(JNIEnv *env, jobject thiz,
        jdouble jd, jint gregflag)
{
    int year = 0, month = 0, day = 0;
    double hour = 0.0;
    double values[REVJUL_SIZE];
    jdoubleArray result;

    (void) thiz;
    swe_revjul(jd, gregflag, &year, &month, &day, &hour);
    values[0] = year;
    values[1] = month;
    values[2] = day;
    values[3] = hour;
    result = (*env)->NewDoubleArray(env, REVJUL_SIZE);
    if (result == NULL) {
        return NULL; /* OutOfMemoryError is pending */
    }
    (*env)->SetDoubleArrayRegion(env, result, 0, REVJUL_SIZE, (const jdouble *) values);
    return result;
}

JNIEXPORT jint JNICALL
Java_cz_gartevik_johannes_engine_SwissEph_nativeCalcUt(JNIEnv *env, jobject thiz,
        jdouble tjdUt, jint ipl, jint iflag, jdoubleArray xx, jobjectArray serr)
{
    double x[CALC_XX_SIZE] = {0};
    char err[AS_MAXCH];
    int32 rc;

    (void) thiz;
    err[0] = '\0';
    rc = swe_calc_ut(tjdUt, ipl, iflag, x, err);
    copy_out(env, xx, x, CALC_XX_SIZE);
    set_serr(env, serr, err);
    return (jint) rc;
}

JNIEXPORT jstring JNICALL
Java_cz_gartevik_johannes_engine_SwissEph_nativeGetPlanetName(JNIEnv *env, jobject thiz, jint ipl)
{
    char name[AS_MAXCH];

    (void) thiz;
    name[0] = '\0';
    swe_get_planet_name(ipl, name);
    return new_jstring(env, name);
}

JNIEXPORT jdouble JNICALL
Java_cz_gartevik_johannes_engine_SwissEph_nativeDeltat(JNIEnv *env, jobject thiz, jdouble tjd)
{
    (void) env;
    (void) thiz;
    return swe_deltat(tjd);
}

JNIEXPORT jdouble JNICALL
Java_cz_gartevik_johannes_engine_SwissEph_nativeSidtime(JNIEnv *env, jobject thiz, jdouble tjdUt)
{
    (void) env;
    (void) thiz;
    return swe_sidtime(tjdUt);
}

JNIEXPORT jint JNICALL
Java_cz_gartevik_johannes_engine_SwissEph_nativeHousesEx(JNIEnv *env, jobject thiz,
        jdouble tjdUt, jint iflag, jdouble geoLat, jdouble geoLon, jint hsys,
        jdoubleArray cusps, jdoubleArray ascmc)
{
    double c[GAUQ_CUSPS_SIZE] = {0};
    double a[HOUSES_ASCMC_SIZE] = {0};
    int rc;

    (void) thiz;
    rc = swe_houses_ex(tjdUt, iflag, geoLat, geoLon, hsys, c, a);
    copy_out(env, cusps, c, cusps_size(hsys));
    copy_out(env, ascmc, a, HOUSES_ASCMC_SIZE);
    return (jint) rc;
}

JNIEXPORT jint JNICALL
Java_cz_gartevik_johannes_engine_SwissEph_nativeHousesArmc(JNIEnv *env, jobject thiz,
        jdouble armc, jdouble geoLat, jdouble eps, jint hsys,
        jdoubleArray cusps, jdoubleArray ascmc)
{
    double c[GAUQ_CUSPS_SIZE] = {0};
    double a[HOUSES_ASCMC_SIZE] = {0};
    int rc;

    (void) thiz;
    rc = swe_houses_armc(armc, geoLat, eps, hsys, c, a);
    copy_out(env, cusps, c, cusps_size(hsys));
    copy_out(env, ascmc, a, HOUSES_ASCMC_SIZE);
    return (jint) rc;
}

JNIEXPORT jint JNICALL
Java_cz_gartevik_johannes_engine_SwissEph_nativeRiseTrans(JNIEnv *env, jobject thiz,
        jdouble tjdUt, jint ipl, jint rsmi, jdouble geoLon, jdouble geoLat, jdouble geoAlt,
        jdouble atPress, jdouble atTemp, jdoubleArray tret, jobjectArray serr)
{
    double geopos[3];
    double t[RISE_TRET_SIZE] = {0};
    char err[AS_MAXCH];
    int32 rc;

    (void) thiz;
    geopos[0] = geoLon;
    geopos[1] = geoLat;
    geopos[2] = geoAlt;
    err[0] = '\0';
    /* The Kotlin side passes no ephemeris flag; Swiss Ephemeris files are used, as in calcUt. */
    rc = swe_rise_trans(tjdUt, ipl, NULL, SEFLG_SWIEPH, rsmi, geopos, atPress, atTemp, t, err);
    copy_out(env, tret, t, RISE_TRET_SIZE);
    set_serr(env, serr, err);
    return (jint) rc;
}
