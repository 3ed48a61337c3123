CREATE TABLE contribution (user_id TEXT, json TEXT NOT NULL)
