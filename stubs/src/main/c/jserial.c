/*
 * Stand-in for the maker's native serial library "jserial64", which cannot be had here.
 * It implements the natives that uk.co.norrotec.io.SerialConnection declares, over POSIX termios
 * on Linux: a port handle is the file descriptor of the opened device. Pseudo-terminals
 * (for instance a pair made by socat) serve as serial devices in tries and tests.
 */
#define _GNU_SOURCE
#include <jni.h>

#include <dirent.h>
#include <errno.h>
#include <fcntl.h>
#include <poll.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/ioctl.h>
#include <termios.h>
#include <unistd.h>
#include <linux/serial.h>

#define MAX_HANDLES 4096

/* read timeout (ms) per handle, set by setTimeout */
static int timeouts[MAX_HANDLES];

static void throwIO(JNIEnv *env, const char *what)
{
	char msg[256];
	jclass cls = (*env)->FindClass(env, "java/io/IOException");

	snprintf(msg, sizeof msg, "%s: %s", what, strerror(errno));
	if (cls != NULL)
		(*env)->ThrowNew(env, cls, msg);
}

/* Change the port's termios settings: clear the bits in clear, then set the bits in set. */
static void changeCflag(JNIEnv *env, jint handle, tcflag_t clear, tcflag_t set)
{
	struct termios tio;

	if (tcgetattr(handle, &tio) != 0) {
		throwIO(env, "tcgetattr");
		return;
	}
	tio.c_cflag = (tio.c_cflag & ~clear) | set;
	if (tcsetattr(handle, TCSANOW, &tio) != 0)
		throwIO(env, "tcsetattr");
}

JNIEXPORT void JNICALL Java_uk_co_norrotec_io_SerialConnection_checkLoaded(JNIEnv *env, jclass cls)
{
}

JNIEXPORT jint JNICALL Java_uk_co_norrotec_io_SerialConnection_open(JNIEnv *env, jobject obj,
		jstring device)
{
	const char *name;
	struct termios tio;
	int fd;

	if (device == NULL) {
		errno = EINVAL;
		throwIO(env, "open");
		return -1;
	}
	name = (*env)->GetStringUTFChars(env, device, NULL);
	if (name == NULL)
		return -1;
	/* Non-blocking open, so a port waiting for carrier does not hang; reads wait in poll(). */
	fd = open(name, O_RDWR | O_NOCTTY | O_NONBLOCK);
	(*env)->ReleaseStringUTFChars(env, device, name);
	if (fd < 0) {
		throwIO(env, "open");
		return -1;
	}
	if (fd >= MAX_HANDLES || tcgetattr(fd, &tio) != 0) {
		if (fd < MAX_HANDLES)
			throwIO(env, "tcgetattr");
		else {
			errno = EMFILE;
			throwIO(env, "open");
		}
		close(fd);
		return -1;
	}
	cfmakeraw(&tio);
	tio.c_cflag |= CLOCAL | CREAD;
	tio.c_cc[VMIN] = 1;
	tio.c_cc[VTIME] = 0;
	if (tcsetattr(fd, TCSANOW, &tio) != 0) {
		throwIO(env, "tcsetattr");
		close(fd);
		return -1;
	}
	fcntl(fd, F_SETFL, fcntl(fd, F_GETFL) & ~O_NONBLOCK);
	tcflush(fd, TCIOFLUSH);
	timeouts[fd] = 1000;
	return fd;
}

JNIEXPORT void JNICALL Java_uk_co_norrotec_io_SerialConnection_close(JNIEnv *env, jobject obj,
		jint handle)
{
	close(handle);
}

/* Returns the number of bytes read, or 0 when nothing arrived within the timeout. */
JNIEXPORT jint JNICALL Java_uk_co_norrotec_io_SerialConnection_read(JNIEnv *env, jobject obj,
		jint handle, jbyteArray b, jint off, jint len)
{
	struct pollfd pfd;
	jbyte *buf;
	ssize_t n;
	int r;

	if (len <= 0)
		return 0;
	pfd.fd = handle;
	pfd.events = POLLIN;
	do
		r = poll(&pfd, 1, handle < MAX_HANDLES ? timeouts[handle] : 1000);
	while (r < 0 && errno == EINTR);
	if (r < 0) {
		throwIO(env, "poll");
		return 0;
	}
	if (r == 0)
		return 0;
	buf = malloc(len);
	if (buf == NULL) {
		throwIO(env, "read");
		return 0;
	}
	do
		n = read(handle, buf, len);
	while (n < 0 && errno == EINTR);
	if (n < 0)
		throwIO(env, "read");
	else if (n == 0) {
		/* readable but nothing to read: the other end has gone */
		errno = EIO;
		throwIO(env, "read");
		n = 0;
	} else
		(*env)->SetByteArrayRegion(env, b, off, (jsize) n, buf);
	free(buf);
	return n < 0 ? 0 : (jint) n;
}

JNIEXPORT void JNICALL Java_uk_co_norrotec_io_SerialConnection_write(JNIEnv *env, jobject obj,
		jint handle, jbyteArray b, jint off, jint len)
{
	jbyte *buf;
	jint done = 0;
	ssize_t n;

	if (len <= 0)
		return;
	buf = malloc(len);
	if (buf == NULL) {
		throwIO(env, "write");
		return;
	}
	(*env)->GetByteArrayRegion(env, b, off, len, buf);
	if ((*env)->ExceptionCheck(env)) {
		free(buf);
		return;
	}
	while (done < len) {
		n = write(handle, buf + done, len - done);
		if (n < 0) {
			if (errno == EINTR)
				continue;
			throwIO(env, "write");
			break;
		}
		done += (jint) n;
	}
	free(buf);
}

JNIEXPORT void JNICALL Java_uk_co_norrotec_io_SerialConnection_drain(JNIEnv *env, jobject obj,
		jint handle)
{
	tcdrain(handle);
}

/* Discard what was received and not read, and what was written and not sent. */
JNIEXPORT void JNICALL Java_uk_co_norrotec_io_SerialConnection_flush(JNIEnv *env, jobject obj,
		jint handle)
{
	tcflush(handle, TCIOFLUSH);
}

JNIEXPORT void JNICALL Java_uk_co_norrotec_io_SerialConnection_setTimeout(JNIEnv *env,
		jobject obj, jint handle, jint delay)
{
	if (handle >= 0 && handle < MAX_HANDLES)
		timeouts[handle] = delay < 0 ? 0 : delay;
}

JNIEXPORT void JNICALL Java_uk_co_norrotec_io_SerialConnection_setSpeed(JNIEnv *env,
		jobject obj, jint handle, jint baud)
{
	static const struct { int baud; speed_t speed; } speeds[] = {
		{ 300, B300 }, { 600, B600 }, { 1200, B1200 }, { 2400, B2400 }, { 4800, B4800 },
		{ 9600, B9600 }, { 19200, B19200 }, { 38400, B38400 }, { 57600, B57600 },
		{ 115200, B115200 }, { 230400, B230400 }, { 460800, B460800 }, { 921600, B921600 }
	};
	struct termios tio;
	size_t i;

	for (i = 0; i < sizeof speeds / sizeof speeds[0]; i++)
		if (speeds[i].baud == baud)
			break;
	if (i == sizeof speeds / sizeof speeds[0]) {
		errno = EINVAL;
		throwIO(env, "unsupported speed");
		return;
	}
	if (tcgetattr(handle, &tio) != 0) {
		throwIO(env, "tcgetattr");
		return;
	}
	cfsetispeed(&tio, speeds[i].speed);
	cfsetospeed(&tio, speeds[i].speed);
	if (tcsetattr(handle, TCSANOW, &tio) != 0)
		throwIO(env, "tcsetattr");
}

JNIEXPORT void JNICALL Java_uk_co_norrotec_io_SerialConnection_setEightDataBits(JNIEnv *env,
		jobject obj, jint handle, jboolean eight)
{
	changeCflag(env, handle, CSIZE, eight ? CS8 : CS7);
}

JNIEXPORT void JNICALL Java_uk_co_norrotec_io_SerialConnection_setTwoStopBits(JNIEnv *env,
		jobject obj, jint handle, jboolean two)
{
	changeCflag(env, handle, CSTOPB, two ? CSTOPB : 0);
}

JNIEXPORT void JNICALL Java_uk_co_norrotec_io_SerialConnection_setParityEnable(JNIEnv *env,
		jobject obj, jint handle, jboolean enable)
{
	changeCflag(env, handle, PARENB, enable ? PARENB : 0);
}

JNIEXPORT void JNICALL Java_uk_co_norrotec_io_SerialConnection_setOddParity(JNIEnv *env,
		jobject obj, jint handle, jboolean odd)
{
	changeCflag(env, handle, PARODD, odd ? PARODD : 0);
}

/* mode 0: RTS low, 1: RTS high, 2: RTS/CTS flow control, 3: RS-485 (RTS on while sending) */
JNIEXPORT void JNICALL Java_uk_co_norrotec_io_SerialConnection_setRtsControl(JNIEnv *env,
		jobject obj, jint handle, jint mode)
{
	struct serial_rs485 rs485;
	int rts = TIOCM_RTS;

	changeCflag(env, handle, CRTSCTS, mode == 2 ? CRTSCTS : 0);
	if ((*env)->ExceptionCheck(env))
		return;
	if (mode == 0 || mode == 1) {
		if (ioctl(handle, mode == 1 ? TIOCMBIS : TIOCMBIC, &rts) != 0)
			throwIO(env, "RTS");
	} else if (mode == 3) {
		memset(&rs485, 0, sizeof rs485);
		rs485.flags = SER_RS485_ENABLED | SER_RS485_RTS_ON_SEND;
		if (ioctl(handle, TIOCSRS485, &rs485) != 0)
			throwIO(env, "RS-485");
	}
}

/* Names of entries of dir that are serial devices; pseudo-terminals are /dev/pts/<number>. */
static int isPortName(const char *dir, const char *name)
{
	static const char *prefixes[] = { "ttyS", "ttyUSB", "ttyACM", "ttyAMA", "ttyXR", "rfcomm" };
	char path[300];
	struct serial_struct ss;
	size_t i;
	int fd, ok;

	if (strcmp(dir, "/dev/pts") == 0)
		return name[0] >= '0' && name[0] <= '9';
	for (i = 0; i < sizeof prefixes / sizeof prefixes[0]; i++)
		if (strncmp(name, prefixes[i], strlen(prefixes[i])) == 0)
			break;
	if (i == sizeof prefixes / sizeof prefixes[0])
		return 0;
	if (i != 0)
		return 1;
	/* /dev/ttyS0..31 exist whether or not a UART is there: ask the driver. */
	snprintf(path, sizeof path, "%s/%s", dir, name);
	fd = open(path, O_RDWR | O_NOCTTY | O_NONBLOCK);
	if (fd < 0)
		return 0;
	ok = ioctl(fd, TIOCGSERIAL, &ss) == 0 && ss.type != PORT_UNKNOWN;
	close(fd);
	return ok;
}

JNIEXPORT jobjectArray JNICALL Java_uk_co_norrotec_io_SerialConnection_getPortNames(JNIEnv *env,
		jclass cls)
{
	static const char *dirs[] = { "/dev", "/dev/pts" };
	char **names = NULL;
	size_t count = 0, i, d;
	jobjectArray result;
	jclass stringClass;

	for (d = 0; d < 2; d++) {
		struct dirent **list;
		int n = scandir(dirs[d], &list, NULL, versionsort), k;

		for (k = 0; k < n; k++) {
			struct dirent *e = list[k];

			if (isPortName(dirs[d], e->d_name)) {
				char **more = realloc(names, (count + 1) * sizeof *names);

				if (more != NULL) {
					names = more;
					names[count] = malloc(strlen(dirs[d]) + strlen(e->d_name) + 2);
					if (names[count] != NULL) {
						sprintf(names[count], "%s/%s", dirs[d], e->d_name);
						count++;
					}
				}
			}
			free(e);
		}
		if (n >= 0)
			free(list);
	}
	stringClass = (*env)->FindClass(env, "java/lang/String");
	result = stringClass == NULL ? NULL
			: (*env)->NewObjectArray(env, (jsize) count, stringClass, NULL);
	for (i = 0; i < count; i++) {
		if (result != NULL && !(*env)->ExceptionCheck(env)) {
			jstring s = (*env)->NewStringUTF(env, names[i]);

			(*env)->SetObjectArrayElement(env, result, (jsize) i, s);
			(*env)->DeleteLocalRef(env, s);
		}
		free(names[i]);
	}
	free(names);
	return result;
}

/*
 * Linux has no "inhibit LSR" or "TX empty interrupt" driver attributes; the nearest is the
 * low-latency flag of the serial driver, which is set when inhibitLsr is 1 (the low-latency
 * setting) and cleared otherwise. Ports whose driver has no such flag (pseudo-terminals, most USB
 * adapters) are left as they are.
 */
JNIEXPORT void JNICALL Java_uk_co_norrotec_io_SerialConnection_setAttributes(JNIEnv *env,
		jclass cls, jstring portName, jint inhibitLsr, jint txEmptyInt)
{
	struct serial_struct ss;
	const char *name;
	int fd;

	if (portName == NULL)
		return;
	name = (*env)->GetStringUTFChars(env, portName, NULL);
	if (name == NULL)
		return;
	fd = open(name, O_RDWR | O_NOCTTY | O_NONBLOCK);
	(*env)->ReleaseStringUTFChars(env, portName, name);
	if (fd < 0)
		return;
	if (ioctl(fd, TIOCGSERIAL, &ss) == 0) {
		if (inhibitLsr == 1)
			ss.flags |= ASYNC_LOW_LATENCY;
		else
			ss.flags &= ~ASYNC_LOW_LATENCY;
		ioctl(fd, TIOCSSERIAL, &ss);
	}
	close(fd);
}
