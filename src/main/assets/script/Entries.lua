-- The game's script entries; the game's own scripts replace this file.
return {}
