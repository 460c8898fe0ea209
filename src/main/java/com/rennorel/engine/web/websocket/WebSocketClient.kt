package com.rennorel.engine.web.websocket
