// Stand-in for the app's backend (see README): the HTTP API (ads config, call reports, user reports,
// the local videos)
// and the socket.io signalling that pairs two call screens in a room, on one port of 127.0.0.1.
const fs = require('fs');
const http = require('http');
const path = require('path');
const { Server } = require('socket.io');

const port = Number(process.env.PORT || 3000);
const callReports = [];
const userReports = [];

function log(...args) {
  console.log(new Date().toISOString(), ...args);
}

function readForm(req, done) {
  let body = '';
  req.on('data', (chunk) => { body += chunk; });
  req.on('end', () => done(Object.fromEntries(new URLSearchParams(body))));
}

function sendJson(res, status, value) {
  res.writeHead(status, { 'Content-Type': 'application/json' });
  res.end(JSON.stringify(value));
}

function handle(req, res) {
  log('HTTP', req.method, req.url);
  if (req.method === 'GET' && req.url === '/ads') {
    sendJson(res, 200, JSON.parse(fs.readFileSync(path.join(__dirname, 'ads.json'), 'utf8')));
  } else if (req.method === 'POST' && (req.url === '/call_report' || req.url === '/report')) {
    readForm(req, (form) => {
      (req.url === '/report' ? userReports : callReports).push(form);
      log('stored', req.url, JSON.stringify(form));
      sendJson(res, 200, { status: true });
    });
  } else if (req.method === 'GET' && /^\/videos\/[\w-]+\.mp4$/.test(req.url)) {
    // The local videos that play when no stranger comes (Constant.videoPath).
    fs.readFile(path.join(__dirname, req.url), (err, video) => {
      if (err) return sendJson(res, 404, { status: false });
      res.writeHead(200, { 'Content-Type': 'video/mp4' });
      res.end(video);
    });
  } else if (req.method === 'GET' && req.url === '/reports') {
    sendJson(res, 200, { call_reports: callReports, user_reports: userReports });
  } else {
    sendJson(res, 404, { status: false });
  }
}

const httpServer = http.createServer(handle);
// Long-polling only: socket.io-client 2.1.2 loses a packet emitted just before disconnect() while its
// transport upgrades to a websocket, and the call screen sends "bye" that way.
const io = new Server(httpServer, { allowUpgrades: false });

io.on('connection', (socket) => {
  log('socket connected', socket.id);

  socket.on('create or join', (room, deviceId) => {
    log('create or join', room, deviceId);
    socket.data.deviceId = deviceId;
    const members = io.sockets.adapter.rooms.get(room);
    const count = members ? members.size : 0;
    if (count === 0) {
      socket.join(room);
      socket.emit('created', room);
      io.to(room).emit('log', `${socket.id} created room ${room}`);
    } else if (count === 1) {
      const other = io.sockets.sockets.get([...members][0]);
      socket.join(room);
      other.emit('join', room, deviceId);
      socket.emit('join', room, other.data.deviceId);
      io.to(room).emit('log', `${socket.id} joined room ${room}`);
    } else {
      socket.emit('full', room);
      socket.emit('log', `room ${room} is full`);
    }
  });

  socket.on('message', (message) => {
    log('message', socket.id, message && message.type);
    for (const room of socket.rooms) {
      if (room !== socket.id) socket.to(room).emit('message', message);
    }
  });

  socket.on('bye', (room) => {
    log('bye', socket.id, room);
    socket.to(room).emit('bye', room);
    socket.leave(room);
  });

  // Any other event named after a room the sender is in goes to the others in it.
  socket.onAny((event, ...args) => {
    if (event !== socket.id && socket.rooms.has(event)) {
      log('room event', socket.id, event);
      socket.to(event).emit(event, ...args);
    }
  });

  socket.on('disconnect', (reason) => log('socket disconnected', socket.id, reason));
});

httpServer.listen(port, '127.0.0.1', () => log(`backend stand-in on http://127.0.0.1:${port}`));
