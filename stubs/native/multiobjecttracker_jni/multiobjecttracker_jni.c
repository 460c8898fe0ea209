/*
 * Stand-in for the multiobjecttracker_jni native library (com.rennorel.engine.analytics.ball.
 * nativemultiobjecttracker.multiobjecttrackerJNI): min_cost_assignment, the minimum-cost
 * (Hungarian) assignment that analytics/tracking/MinCostAssignment.kt asks for.
 * cost_matrix is rows x cols, row-major. assignments (rows * 2 ints) gets the min(rows, cols)
 * assigned (row, col) pairs, by increasing row; the slots after them are set to -1.
 */
#include <jni.h>
#include <limits.h>
#include <stdlib.h>

JNIEXPORT void JNICALL
Java_com_rennorel_engine_analytics_ball_nativemultiobjecttracker_multiobjecttrackerJNI_min_1cost_1assignment(
    JNIEnv *env, jclass cls, jintArray cost_matrix, jint rows, jint cols, jintArray assignments) {
  int n = rows > cols ? rows : cols;
  jint *c = (*env)->GetIntArrayElements(env, cost_matrix, NULL);
  /* Square n x n problem, 1-based, with zero cost for the padding rows or columns. */
  long long *u = calloc(n + 1, sizeof *u), *v = calloc(n + 1, sizeof *v), *minv = malloc((n + 1) * sizeof *minv);
  int *p = calloc(n + 1, sizeof *p), *way = calloc(n + 1, sizeof *way);
  char *used = malloc(n + 1);
#define COST(i, j) ((i) <= rows && (j) <= cols ? (long long)c[((i) - 1) * cols + (j) - 1] : 0LL)
  for (int i = 1; i <= n; i++) {
    p[0] = i;
    int j0 = 0;
    for (int j = 0; j <= n; j++) { minv[j] = LLONG_MAX; used[j] = 0; }
    do {
      used[j0] = 1;
      int i0 = p[j0], j1 = 0;
      long long delta = LLONG_MAX;
      for (int j = 1; j <= n; j++) {
        if (used[j]) continue;
        long long cur = COST(i0, j) - u[i0] - v[j];
        if (cur < minv[j]) { minv[j] = cur; way[j] = j0; }
        if (minv[j] < delta) { delta = minv[j]; j1 = j; }
      }
      for (int j = 0; j <= n; j++) {
        if (used[j]) { u[p[j]] += delta; v[j] -= delta; }
        else minv[j] -= delta;
      }
      j0 = j1;
    } while (p[j0] != 0);
    do { int j1 = way[j0]; p[j0] = p[j1]; j0 = j1; } while (j0);
  }
  (*env)->ReleaseIntArrayElements(env, cost_matrix, c, JNI_ABORT);
  jint *out = malloc(rows * 2 * sizeof *out);
  int *col_of_row = malloc((n + 1) * sizeof *col_of_row);
  for (int j = 1; j <= n; j++) col_of_row[p[j]] = j;
  int k = 0;
  for (int i = 1; i <= rows; i++)
    if (col_of_row[i] <= cols) { out[k++] = i - 1; out[k++] = col_of_row[i] - 1; }
  while (k < rows * 2) out[k++] = -1;
  (*env)->SetIntArrayRegion(env, assignments, 0, rows * 2, out);
  free(u); free(v); free(minv); free(p); free(way); free(used); free(out); free(col_of_row);
}
