/*
 * Stand-in for the kalmanfilter_jni native library (com.rennorel.engine.analytics.ball.
 * nativekalmanfilter.kalmanfilterJNI), written from its caller analytics/tracking/KalmanFilter.kt:
 * a constant-velocity Kalman filter over a 3-D location and velocity (state x y z vx vy vz).
 * - kf_create(length, meas_noise, proc_noise_loc, proc_noise_vel, initial_dt), in the order
 *   KalmanFilter passes them (the SWIG wrapper's parameter names differ): length is the
 *   measurement size, 3 (location) or 6 (location and velocity); initial_dt is the step taken
 *   when no time is known yet.
 * - Times are absolute timestamps in seconds; the step is the time since the last predict or
 *   correct. Control input (predict_with_control) is an acceleration.
 * - extrapolate leaves the filter as it is. Location outputs never go below the floor on y.
 */
#include <jni.h>
#include <float.h>
#include <math.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define FN(ret, name) JNIEXPORT ret JNICALL Java_com_rennorel_engine_analytics_ball_nativekalmanfilter_kalmanfilterJNI_##name
#define N 6

typedef struct {
  int m;                       /* measurement size: 3 or 6 */
  double x[N], P[N][N];
  double q_loc, q_vel, r, dt0;
  double t;                    /* time of the state; NAN until the first predict or correct */
  float floor;
} kf;

static void reset_P(kf *f) {
  memset(f->P, 0, sizeof f->P);
  for (int i = 0; i < N; i++) f->P[i][i] = 1.0;
}

static double step(const kf *f, double t) { return isnan(f->t) ? f->dt0 : t - f->t; }

/* x = F x + B a, P = F P F' + Q for a step dt (a may be NULL). */
static void propagate(kf *f, double dt, const float *a) {
  for (int i = 0; i < 3; i++) {
    double acc = a ? a[i] : 0.0;
    f->x[i] += f->x[i + 3] * dt + 0.5 * acc * dt * dt;
    f->x[i + 3] += acc * dt;
  }
  double FP[N][N];
  for (int i = 0; i < N; i++)
    for (int j = 0; j < N; j++) FP[i][j] = f->P[i][j] + (i < 3 ? dt * f->P[i + 3][j] : 0.0);
  for (int i = 0; i < N; i++)
    for (int j = 0; j < N; j++) f->P[i][j] = FP[i][j] + (j < 3 ? dt * FP[i][j + 3] : 0.0);
  for (int i = 0; i < N; i++) f->P[i][i] += fabs(dt) * (i < 3 ? f->q_loc : f->q_vel);
}

/* Solves A X = B in place for X (A m x m, B m x N), Gauss-Jordan with partial pivoting. */
static void solve(int m, double A[N][N], double B[N][N]) {
  for (int c = 0; c < m; c++) {
    int p = c;
    for (int r = c + 1; r < m; r++) if (fabs(A[r][c]) > fabs(A[p][c])) p = r;
    for (int k = 0; k < N; k++) {
      double t = A[c][k]; A[c][k] = A[p][k]; A[p][k] = t;
      t = B[c][k]; B[c][k] = B[p][k]; B[p][k] = t;
    }
    for (int r = 0; r < m; r++) {
      if (r == c || A[c][c] == 0.0) continue;
      double g = A[r][c] / A[c][c];
      for (int k = 0; k < N; k++) { A[r][k] -= g * A[c][k]; B[r][k] -= g * B[c][k]; }
    }
  }
  for (int c = 0; c < m; c++)
    for (int k = 0; k < N; k++) if (A[c][c] != 0.0) B[c][k] /= A[c][c];
}

/* Update with measurement z of the first m state entries (H = [I 0]). */
static void update(kf *f, const float *z) {
  int m = f->m;
  double S[N][N] = {{0}}, PHt_T[N][N] = {{0}};  /* S = H P H' + R; PHt_T = (P H')' = H P */
  for (int i = 0; i < m; i++) {
    for (int j = 0; j < m; j++) S[i][j] = f->P[i][j] + (i == j ? f->r : 0.0);
    for (int k = 0; k < N; k++) PHt_T[i][k] = f->P[i][k];
  }
  solve(m, S, PHt_T);                           /* PHt_T now holds K' (m x N) */
  double y[N];
  for (int i = 0; i < m; i++) y[i] = z[i] - f->x[i];
  for (int k = 0; k < N; k++)
    for (int i = 0; i < m; i++) f->x[k] += PHt_T[i][k] * y[i];
  double P[N][N];                               /* P = (I - K H) P */
  for (int a = 0; a < N; a++)
    for (int b = 0; b < N; b++) {
      double s = 0.0;
      for (int i = 0; i < m; i++) s += PHt_T[i][a] * f->P[i][b];
      P[a][b] = f->P[a][b] - s;
    }
  memcpy(f->P, P, sizeof P);
}

static void output(JNIEnv *env, const kf *f, const double *x, jfloatArray loc, jfloatArray vel) {
  float l[3], v[3];
  for (int i = 0; i < 3; i++) { l[i] = (float)x[i]; v[i] = (float)x[i + 3]; }
  if (l[1] < f->floor) l[1] = f->floor;
  (*env)->SetFloatArrayRegion(env, loc, 0, 3, l);
  (*env)->SetFloatArrayRegion(env, vel, 0, 3, v);
}

static void floor_state(kf *f) { if (f->x[1] < f->floor) f->x[1] = f->floor; }

FN(jlong, kf_1create)(JNIEnv *env, jclass c, jint length, jdouble meas, jdouble loc, jdouble vel, jdouble dt0) {
  kf *f = calloc(1, sizeof *f);
  f->m = length == N ? N : 3;
  f->r = meas; f->q_loc = loc; f->q_vel = vel; f->dt0 = dt0;
  f->t = NAN;
  f->floor = -FLT_MAX;
  reset_P(f);
  return (jlong)(intptr_t)f;
}

#define F ((kf *)(intptr_t)h)

FN(jlong, kf_1copy)(JNIEnv *env, jclass c, jlong h) {
  kf *f = malloc(sizeof *f);
  memcpy(f, F, sizeof *f);
  return (jlong)(intptr_t)f;
}

FN(void, kf_1destroy)(JNIEnv *env, jclass c, jlong h) { free(F); }

FN(void, kf_1predict_1with_1control)(JNIEnv *env, jclass c, jlong h, jdouble t, jfloatArray u, jfloatArray loc, jfloatArray vel) {
  float a[3] = {0};
  if (u) (*env)->GetFloatArrayRegion(env, u, 0, 3, a);
  propagate(F, step(F, t), a);
  F->t = t;
  floor_state(F);
  output(env, F, F->x, loc, vel);
}

FN(void, kf_1correct)(JNIEnv *env, jclass c, jlong h, jdouble t, jfloatArray z, jfloatArray loc, jfloatArray vel) {
  float m[N];
  (*env)->GetFloatArrayRegion(env, z, 0, F->m, m);
  if ((*env)->ExceptionCheck(env)) return;
  propagate(F, step(F, t), NULL);
  F->t = t;
  update(F, m);
  floor_state(F);
  output(env, F, F->x, loc, vel);
}

FN(void, kf_1extrapolate)(JNIEnv *env, jclass c, jlong h, jdouble t, jfloatArray loc, jfloatArray vel) {
  double dt = isnan(F->t) ? 0.0 : t - F->t, x[N];
  for (int i = 0; i < 3; i++) { x[i] = F->x[i] + F->x[i + 3] * dt; x[i + 3] = F->x[i + 3]; }
  output(env, F, x, loc, vel);
}

FN(void, kf_1set_1floor)(JNIEnv *env, jclass c, jlong h, jfloat v) { F->floor = v; }
FN(jfloat, kf_1get_1floor)(JNIEnv *env, jclass c, jlong h) { return F->floor; }
FN(void, kf_1reset_1P_1matrix)(JNIEnv *env, jclass c, jlong h) { reset_P(F); }
FN(void, kf_1set_1process_1noise_1loc_1cov)(JNIEnv *env, jclass c, jlong h, jdouble v) { F->q_loc = v; }
FN(void, kf_1set_1process_1noise_1vel_1cov)(JNIEnv *env, jclass c, jlong h, jdouble v) { F->q_vel = v; }
FN(void, kf_1set_1meas_1noise_1cov)(JNIEnv *env, jclass c, jlong h, jdouble v) { F->r = v; }
FN(jdouble, kf_1get_1process_1noise_1loc_1cov)(JNIEnv *env, jclass c, jlong h) { return F->q_loc; }
FN(jdouble, kf_1get_1process_1noise_1vel_1cov)(JNIEnv *env, jclass c, jlong h) { return F->q_vel; }
FN(jdouble, kf_1get_1meas_1noise_1cov)(JNIEnv *env, jclass c, jlong h) { return F->r; }

FN(void, kf_1set_1location)(JNIEnv *env, jclass c, jlong h, jdouble x, jdouble y, jdouble z) {
  F->x[0] = x; F->x[1] = y; F->x[2] = z;
}

FN(void, kf_1set_1velocity)(JNIEnv *env, jclass c, jlong h, jdouble vx, jdouble vy, jdouble vz) {
  F->x[3] = vx; F->x[4] = vy; F->x[5] = vz;
}
