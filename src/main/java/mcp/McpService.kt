package mcp

/** The MCP tools service; McpToolsInitTask looks it up through TheRouter once the router is ready. */
interface McpService
