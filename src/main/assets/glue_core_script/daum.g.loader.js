(function () {
    // The glue object the module scripts and the native side answer to: commands go to the
    // native bridge (daumGlueNative.flush) and come back through _execCommandCallback.
    var glue = window._daumGlue = window._daumGlue || { _commands: [], _callbacks: [] };
    glue._execCommandCallback = function (commandId, value, success) {
        var callback = glue._callbacks[commandId];
        if (callback) {
            callback(value, success);
        }
    };
    glue.exec = function (module, action, params, options, callback) {
        var commandId = glue._commands.length;
        var command = { commandId: String(commandId), module: module, action: action,
            params: params || {}, options: options || {}, state: 0 };
        glue._commands.push(command);
        glue._callbacks[commandId] = callback;
        daumGlueNative.flush(JSON.stringify([command]));
        return commandId;
    };
    glue.loadModule = function (moduleName, callback) {
        return glue.exec('daum.g.loader', 'loadModule', { moduleName: moduleName }, null, callback);
    };
    return glue;
})()
