/* Stand-in for the vendor's engine libAndroidBLCard: init refuses every key; in 8-bit grey images
 * the card is the box (left, top, right, bottom) of pixels above 127. */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#define API(t, n, ...) JNIEXPORT t JNICALL \
    Java_com_minovel_BL_BLCardAPI_##n(JNIEnv *env, jobject o, ##__VA_ARGS__)

static unsigned char *img;
static int iw, cut[4], found;

static int box(const unsigned char *p, int w, int h, int *r) {
    r[0] = w; r[1] = h; r[2] = r[3] = -1;
    for (int y = 0; y < h; y++)
        for (int x = 0; x < w; x++)
            if (p[y * w + x] > 127) {
                if (x < r[0]) r[0] = x;
                if (y < r[1]) r[1] = y;
                if (x > r[2]) r[2] = x;
                r[3] = y;
            }
    return r[2] >= 0;
}

API(jint, BLKernalInit, jstring id, jstring key, jstring len,
        jint engine, jint log, jobject tm, jobject cx) {
    return -1;
}

API(void, BLKernalUnInit) {
    free(img);
    img = NULL;
    found = 0;
}

API(jint, BLRecognizePhoto, jbyteArray data, jint length, jintArray wh, jintArray rect) {
    jint s[2];
    (*env)->GetIntArrayRegion(env, wh, 0, 2, s);
    if (length < s[0] * s[1]) return -1;
    img = realloc(img, length);
    (*env)->GetByteArrayRegion(env, data, 0, length, (jbyte *) img);
    found = box(img, iw = s[0], s[1], cut);
    if (!found) return -2;
    (*env)->SetIntArrayRegion(env, rect, 0, 4, cut);
    return 0;
}

API(jint, BLDetectLine, jbyteArray data, jint length, jint width,
        jintArray vertical, jintArray rect) {
    int h = length / width, r[4];
    jbyte *p = (*env)->GetByteArrayElements(env, data, NULL);
    int ok = box((unsigned char *) p, width, h, r);
    (*env)->ReleaseByteArrayElements(env, data, p, JNI_ABORT);
    if (!ok) return 0;
    jint v = r[3] - r[1] > r[2] - r[0];
    (*env)->SetIntArrayRegion(env, vertical, 0, 1, &v);
    (*env)->SetIntArrayRegion(env, rect, 0, 4, r);
    return (r[0] > 0) + (r[1] > 0) + (r[2] < width - 1) + (r[3] < h - 1);
}

API(jstring, BLGetResult, jint key) {
    char s[12];
    if (!found || key < 0 || key > 3) return NULL;
    sprintf(s, "%d", cut[key]);
    return (*env)->NewStringUTF(env, s);
}

API(jint, BLSaveRecogImage, jstring path) {
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    FILE *f = found ? fopen(p, "wb") : NULL;
    (*env)->ReleaseStringUTFChars(env, path, p);
    if (!f) return -1;
    int w = cut[2] - cut[0] + 1;
    fprintf(f, "P5\n%d %d\n255\n", w, cut[3] - cut[1] + 1);
    for (int y = cut[1]; y <= cut[3]; y++) fwrite(img + y * iw + cut[0], 1, w, f);
    fclose(f);
    return 0;
}
